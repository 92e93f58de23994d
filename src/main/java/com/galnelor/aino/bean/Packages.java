/*
 * Holds a package entry as eleven string fields: display name, a male and a female variant each
 * with name, id and price, plus purchase count, description, tag URL and icon. It travels between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must walk the fields in
 * the same order, and that order differs from the declaration order.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Packages implements Parcelable {
    public String icon;
    public String displayName;
    public String malePackageName;
    public String malePackageId;
    public String malePackagePrice;
    public String femalePackageName;
    public String femalePackageId;
    public String femalePackagePrice;
    public String purchaseTimes;
    public String packageMean;
    public String tagUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them. readString returns null where
     * null was written, so absent fields come back as null after the round trip.
     */
    protected Packages(Parcel in) {
        displayName = in.readString();
        malePackageId = in.readString();
        malePackageName = in.readString();
        malePackagePrice = in.readString();
        femalePackageId = in.readString();
        femalePackageName = in.readString();
        femalePackagePrice = in.readString();
        packageMean = in.readString();
        tagUrl = in.readString();
        icon = in.readString();
        purchaseTimes = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel; it must stay
     * public static and be named CREATOR.
     */
    public static final Creator<Packages> CREATOR = new Creator<Packages>() {
        @Override
        public Packages createFromParcel(Parcel in) {
            return new Packages(in);
        }

        @Override
        public Packages[] newArray(int size) {
            return new Packages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. A new field has to be appended here and at the same
        // position in the Parcel constructor, or every later string lands in the wrong field.
        dest.writeString(displayName);
        dest.writeString(malePackageId);
        dest.writeString(malePackageName);
        dest.writeString(malePackagePrice);
        dest.writeString(femalePackageId);
        dest.writeString(femalePackageName);
        dest.writeString(femalePackagePrice);
        dest.writeString(packageMean);
        dest.writeString(tagUrl);
        dest.writeString(icon);
        dest.writeString(purchaseTimes);
    }

    /**
     * Leaves every field null, for code that assigns the public fields directly.
     */
    public Packages(){}
}
