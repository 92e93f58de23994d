/*
 * A wiki category with body part id, class name, an int icon, an introduction and a list of
 * WikiTypeComitem entries, parcelable between components.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WikiType implements Parcelable {
    public String bodyPartId;
    public String className;
    public int icon;
    public String introduce;

    public List<WikiTypeComitem> comitem;

    public WikiType(){}

    /**
     * Mirrors writeToParcel: two strings, the int icon, the typed comitem list, then introduce.
     * icon uses readInt to match writeInt, and the list is rebuilt with WikiTypeComitem.CREATOR.
     */
    public WikiType(Parcel in) {
        bodyPartId = in.readString();
        className = in.readString();
        icon = in.readInt();
        comitem = in.createTypedArrayList(WikiTypeComitem.CREATOR);
        introduce = in.readString();
    }

    public static final Creator<WikiType> CREATOR = new Creator<WikiType>() {
        @Override
        public WikiType createFromParcel(Parcel in) {
            return new WikiType(in);
        }

        @Override
        public WikiType[] newArray(int size) {
            return new WikiType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bodyPartId);
        dest.writeString(className);
        dest.writeInt(icon);
        dest.writeTypedList(comitem);
        dest.writeString(introduce);
    }
}
