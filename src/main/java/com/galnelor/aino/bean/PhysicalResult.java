/*
 * A result record with tendency, title, feature and recuperate texts plus name, sex, age and uid,
 * all strings, passed between Android components as a Parcel.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhysicalResult implements Parcelable {
    public String resultTend;
    public String title;
    public String feature;
    public String recuperate;

    public String name;
    public String sex;
    public String age;
    public String uid;

    /**
     * Leaves all fields null for direct assignment.
     */
    public PhysicalResult(){}

    /**
     * Reads the eight strings in writeToParcel's order. Every entry is a string, so swapping two
     * reads would put values into the wrong fields without any error.
     */
    protected PhysicalResult(Parcel in) {
        resultTend = in.readString();
        title = in.readString();
        feature = in.readString();
        recuperate = in.readString();
        name = in.readString();
        sex = in.readString();
        age = in.readString();
        uid = in.readString();
    }

    public static final Creator<PhysicalResult> CREATOR = new Creator<PhysicalResult>() {
        @Override
        public PhysicalResult createFromParcel(Parcel in) {
            return new PhysicalResult(in);
        }

        @Override
        public PhysicalResult[] newArray(int size) {
            return new PhysicalResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultTend);
        dest.writeString(title);
        dest.writeString(feature);
        dest.writeString(recuperate);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(uid);
    }
}
