/*
 * One item's results across three readings, each with a trend, plus its range and wiki id, along
 * with two flags, status and status_wiki. Only the ten string fields go into the Parcel. The two
 * booleans are not written, so after a round trip they hold their default false.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportCompareItem implements Parcelable{
    public String itemID;
    public String itemName;
    public String itemResult;
    public String itemResultTrend;
    public String itemResult1;
    public String itemResult1Trend;
    public String itemResult2;
    public String itemResult2Trend;
    public String itemRange;
    public String wikiId;
    public boolean status = false;
    public boolean status_wiki = false;

    /**
     * Empty constructor for filling fields directly.
     */
    public ReportCompareItem(){}

    /**
     * Same ten-string order as writeToParcel: id, name, then result and trend for each of three
     * readings, range, wikiId.
     */
    protected ReportCompareItem(Parcel in) {
        itemID = in.readString();
        itemName = in.readString();
        itemResult = in.readString();
        itemResultTrend = in.readString();
        itemResult1 = in.readString();
        itemResult1Trend = in.readString();
        itemResult2 = in.readString();
        itemResult2Trend = in.readString();
        itemRange = in.readString();
        wikiId = in.readString();
    }

    public static final Creator<ReportCompareItem> CREATOR = new Creator<ReportCompareItem>() {
        @Override
        public ReportCompareItem createFromParcel(Parcel in) {
            return new ReportCompareItem(in);
        }

        @Override
        public ReportCompareItem[] newArray(int size) {
            return new ReportCompareItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemID);
        dest.writeString(itemName);
        dest.writeString(itemResult);
        dest.writeString(itemResultTrend);
        dest.writeString(itemResult1);
        dest.writeString(itemResult1Trend);
        dest.writeString(itemResult2);
        dest.writeString(itemResult2Trend);
        dest.writeString(itemRange);
        dest.writeString(wikiId);
    }
}
