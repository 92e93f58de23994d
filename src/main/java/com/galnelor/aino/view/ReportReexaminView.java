/*
 * Lists a report's re-examination entries. setData clears the container and, only when reexamin
 * holds at least one entry, adds a header block and then one row per entry. Each row shows the
 * entry's name and its timestamp formatted as a date. An empty or null list leaves the view with
 * no header at all.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.bean.ReportDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportReexaminView extends LinearLayout {
    private Context context;
    private ReportDetail reportDetail;

    public ReportReexaminView(Context context) {
        super(context);
        initView(context);
    }

    public ReportReexaminView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    public void setData(ReportDetail outReportDetail){
            reportDetail = outReportDetail;
            removeAllViews();
            // This guard is what keeps the header out when there is nothing to list.
            if(reportDetail != null && reportDetail.reexamin != null && reportDetail.reexamin.size() > 0)
            drawCategory(this);
    }

    private void drawCategory(LinearLayout linearLayout) {
        if(reportDetail != null && reportDetail.reexamin != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_reexamin_top, null, false);
            final TextView nameView = (TextView) view.findViewById(R.id.reexamin_name);
            final TextView timeView = (TextView) view.findViewById(R.id.reexamin_time);
            linearLayout.addView(view);
            for (ReportDetail.reexaminItem reex : reportDetail.reexamin) {
                drawItems(linearLayout, reex);
            }
        }
    }

    private void drawItems(LinearLayout linearLayout, ReportDetail.reexaminItem reexaminItem){
                View view = LayoutInflater.from(context).inflate(R.layout.layout_reexamin_item, null, false);
                TextView name = (TextView) view.findViewById(R.id.reexamin_name);
                TextView time = (TextView) view.findViewById(R.id.reexamin_time);

                name.setText(reexaminItem.name);
                // timeStamp goes through formate, so it must be a decimal string counting seconds.
                time.setText(formate(reexaminItem.timeStamp));
                linearLayout.addView(view);
    }

    /**
     * Parses a seconds-since-epoch string, scales it to milliseconds and formats it as
     * year-month-day in the device's default time zone and locale. For example, "86400" becomes
     * 86400000 ms, which is 1970-01-02 in UTC. A null or non-numeric string makes Long.parseLong
     * throw NumberFormatException.
     */
    public String formate(String time){
        long itemTimeStamp = Long.parseLong(time) * 1000l;
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
        return ss.format(new Date(itemTimeStamp));
    }
}
