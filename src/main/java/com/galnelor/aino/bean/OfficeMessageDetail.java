/*
 * Parcelable detail of an official message. It can only be built from a Parcel, since the Parcel
 * constructor is its sole constructor. writeToParcel and that constructor handle the seven string
 * fields in the same order.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficeMessageDetail implements Parcelable{
    public String contentId;
    public String title;
    public String imgUrl;
    public String content;
    public String shareText;
    public String shareUrl;
    public String share; //0-不分享 1-分享

    /**
     * The field order here must match writeToParcel exactly, or values land in the wrong fields
     * when they are read back.
     */
    protected OfficeMessageDetail(Parcel in) {
        contentId = in.readString();
        title = in.readString();
        imgUrl = in.readString();
        content = in.readString();
        shareText = in.readString();
        shareUrl = in.readString();
        share=in.readString();
    }

    public static final Creator<OfficeMessageDetail> CREATOR = new Creator<OfficeMessageDetail>() {
        @Override
        public OfficeMessageDetail createFromParcel(Parcel in) {
            return new OfficeMessageDetail(in);
        }

        @Override
        public OfficeMessageDetail[] newArray(int size) {
            return new OfficeMessageDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(content);
        dest.writeString(shareText);
        dest.writeString(shareUrl);
        dest.writeString(share);
    }
}
