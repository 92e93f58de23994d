/*
 * Parcelable package detail made of five strings followed by two typed lists. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them. Each list is
 * rebuilt with its element type's CREATOR, so PackagesDetailItem and PackagesDetailCheckItem must
 * themselves be Parcelable.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 套餐详情
 */
public class PackagesDetail implements Parcelable {
    public String packageId;
    public String packageName;
    public String packagePrice;
    public String packageMean;//套餐说明
    public String discount;//折扣，如 "0.8"
    public List<PackagesDetailItem> packageItemList;//套餐包含的检查项目（树形）
    public List<PackagesDetailCheckItem> itemList;//可加选的检查项

    public PackagesDetail() {
    }

    protected PackagesDetail(Parcel in) {
        packageId = in.readString();
        packageName = in.readString();
        packagePrice = in.readString();
        packageMean = in.readString();
        discount = in.readString();
        // If writeTypedList wrote a null list, createTypedArrayList returns null. A package sent
        // without items therefore arrives with null, not an empty list.
        packageItemList = in.createTypedArrayList(PackagesDetailItem.CREATOR);
        itemList = in.createTypedArrayList(PackagesDetailCheckItem.CREATOR);
    }

    public static final Creator<PackagesDetail> CREATOR = new Creator<PackagesDetail>() {
        @Override
        public PackagesDetail createFromParcel(Parcel in) {
            return new PackagesDetail(in);
        }

        @Override
        public PackagesDetail[] newArray(int size) {
            return new PackagesDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(packageName);
        dest.writeString(packagePrice);
        dest.writeString(packageMean);
        dest.writeString(discount);
        dest.writeTypedList(packageItemList);
        dest.writeTypedList(itemList);
    }
}
