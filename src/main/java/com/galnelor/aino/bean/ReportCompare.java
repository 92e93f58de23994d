/*
 * Compares results across three timestamps with a list of per-item rows, parcelable and compared
 * by reportId. The history list is parcelled through ReportCompareItem's own writeToParcel and
 * CREATOR.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportCompare implements Parcelable{
    public String timeStamp;
    public String timeStamp1;
    public String timeStamp2;

    public String reportId;
    public List<ReportCompareItem> history;

    /**
     * Order must match writeToParcel: three timestamps, the typed history list, then reportId
     * last. A null history is read back as null.
     */
    protected ReportCompare(Parcel in) {
        timeStamp = in.readString();
        timeStamp1 = in.readString();
        timeStamp2 = in.readString();
        history = in.createTypedArrayList(ReportCompareItem.CREATOR);
        reportId = in.readString();
    }

    public static final Creator<ReportCompare> CREATOR = new Creator<ReportCompare>() {
        @Override
        public ReportCompare createFromParcel(Parcel in) {
            return new ReportCompare(in);
        }

        @Override
        public ReportCompare[] newArray(int size) {
            return new ReportCompare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeStamp);
        dest.writeString(timeStamp1);
        dest.writeString(timeStamp2);
        dest.writeTypedList(history);
        dest.writeString(reportId);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else {
            ReportCompare temp = (ReportCompare) obj;
            // reportId must be non-null on the receiver, otherwise this throws
            // NullPointerException.
            ret = reportId.equals(temp.reportId);
        }
        return ret;
    }
}
