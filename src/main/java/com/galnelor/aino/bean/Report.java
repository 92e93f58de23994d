/*
 * Parcelable entry for the report list. All eight strings, including the derived year, travel
 * through the Parcel in one fixed order that the constructor and writeToParcel must share.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检报告（列表项）
 */
public class Report implements Parcelable {
    public String reportId;
    public String mid;//所属成员mid
    public String name;//成员姓名
    public String cName;//体检中心名称
    public String date;//体检日期，秒级时间戳
    public String state;//1-图片报告 2-电子报告
    public String updateTime;
    /**
     * Not part of the server response, so it is null until something sets it. It is still
     * parcelled with the rest, so a Report passed to another screen keeps it.
     */
    public String year;//由date算出，不来自接口

    public Report() {
    }

    protected Report(Parcel in) {
        reportId = in.readString();
        mid = in.readString();
        name = in.readString();
        cName = in.readString();
        date = in.readString();
        state = in.readString();
        updateTime = in.readString();
        // Read last because writeToParcel writes it last.
        year = in.readString();
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportId);
        dest.writeString(mid);
        dest.writeString(name);
        dest.writeString(cName);
        dest.writeString(date);
        dest.writeString(state);
        dest.writeString(updateTime);
        dest.writeString(year);
    }
}
