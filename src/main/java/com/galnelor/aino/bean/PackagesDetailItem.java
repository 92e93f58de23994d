/*
 * A tree node with a name, a description and child nodes of the same type, parcelled recursively.
 * writeTypedList writes each child through its own writeToParcel, and createTypedArrayList
 * rebuilds the children with this class's CREATOR.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PackagesDetailItem implements Parcelable {
    public String name;
    public String mean;
    public List<PackagesDetailItem> itemList;

    protected PackagesDetailItem(Parcel in) {
        name = in.readString();
        mean = in.readString();
        // A null child list is written as a -1 count and read back as null, so a leaf may carry
        // either null or an empty list.
        itemList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<PackagesDetailItem> CREATOR = new Creator<PackagesDetailItem>() {
        @Override
        public PackagesDetailItem createFromParcel(Parcel in) {
            return new PackagesDetailItem(in);
        }

        @Override
        public PackagesDetailItem[] newArray(int size) {
            return new PackagesDetailItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mean);
        dest.writeTypedList(itemList);
    }
}
