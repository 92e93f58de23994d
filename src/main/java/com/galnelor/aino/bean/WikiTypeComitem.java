/*
 * A wiki id and name pair, parcelled as two strings in that order and carried inside WikiType's
 * typed list.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WikiTypeComitem implements Parcelable{
    public String wikiId;
    public String wikiName;

    /**
     * WikiType uses this CREATOR through createTypedArrayList to rebuild its comitem list.
     */
    public static final Creator<WikiTypeComitem> CREATOR = new Creator<WikiTypeComitem>() {
        @Override
        public WikiTypeComitem createFromParcel(Parcel in) {
            return new WikiTypeComitem(in);
        }

        @Override
        public WikiTypeComitem[] newArray(int size) {
            return new WikiTypeComitem[size];
        }
    };

    public WikiTypeComitem() {

    }

    /**
     * Reads wikiId then wikiName, matching writeToParcel.
     */
    protected WikiTypeComitem(Parcel in) {
        wikiId = in.readString();
        wikiName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wikiId);
        dest.writeString(wikiName);
    }
}
