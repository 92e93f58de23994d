/*
 * Holds a check item with id, name, price, meaning and a selection flag kept as a string,
 * parcelable for passing between components. Equality rests on itemId alone. Two items with the
 * same id but different price or selection therefore compare equal, and List.contains and
 * List.remove match on id only.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PackagesDetailCheckItem implements Parcelable {
    public String itemId;
    public String itemName;
    public String itemPrice;
    public String itemMean;
    public String itemSelected;

    @Override
    public boolean equals(Object obj) {
        // itemId must be non-null on the receiver or this throws NullPointerException; a null
        // itemId on obj only makes the result false.
        boolean ret;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else {
            PackagesDetailCheckItem temp = (PackagesDetailCheckItem) obj;
            ret = itemId.equals(temp.itemId);
        }
        return ret;
    }

    /**
     * Order matches writeToParcel: id, name, price, mean, selected.
     */
    protected PackagesDetailCheckItem(Parcel in) {
        itemId = in.readString();
        itemName = in.readString();
        itemPrice = in.readString();
        itemMean = in.readString();
        itemSelected = in.readString();
    }

    public static final Creator<PackagesDetailCheckItem> CREATOR = new Creator<PackagesDetailCheckItem>() {
        @Override
        public PackagesDetailCheckItem createFromParcel(Parcel in) {
            return new PackagesDetailCheckItem(in);
        }

        @Override
        public PackagesDetailCheckItem[] newArray(int size) {
            return new PackagesDetailCheckItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemPrice);
        dest.writeString(itemMean);
        dest.writeString(itemSelected);
    }
}
