/*
 * Builds a read-only, three-level listing of a ReportDetail inside this container. Each Items
 * group of each category becomes an inflated block showing the group name. Each Item inside it
 * becomes a row with its name, result, reference range, an abnormal marker, a trend icon and an
 * optional link. setData is the entry point: it clears every child view, rebuilds the three icon
 * spans, then drawCategory, drawItems and drawItem walk categoryList, itemsList and itemList in
 * that order. A null list at any level is skipped, so a null report leaves the view empty, and
 * calling setData again replaces all rows.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.bean.ReportDetail;

public class ReportDetailsView extends LinearLayout {
    private Context context;
    private ReportDetail reportDetail;
    /**
     * Icon spans rebuilt on every setData call; the same three instances are attached to every row
     * created during that call.
     */
    private ImageSpan image_waring,image_down,image_up;

    public ReportDetailsView(Context context) {
        super(context);
        initView(context);
    }

    public ReportDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    public void setData(ReportDetail outReportDetail){
            reportDetail = outReportDetail;
            // Clearing first keeps repeated setData calls from stacking old rows under the new
            // ones.
            removeAllViews();
        // ImageSpan draws its drawable inside the drawable's bounds, so each icon is given its
        // intrinsic size before wrapping; ALIGN_BASELINE sits it on the text baseline.
        Drawable iconWaringDrawable = getResources().getDrawable(R.drawable.icon_waring);
        iconWaringDrawable.setBounds(0, 0, iconWaringDrawable.getIntrinsicWidth(), iconWaringDrawable.getIntrinsicHeight());
        image_waring = new ImageSpan(iconWaringDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

        Drawable iconDownDrawable = getResources().getDrawable(R.drawable.icon_down);
        iconDownDrawable.setBounds(0, 0, iconDownDrawable.getIntrinsicWidth(), iconDownDrawable.getIntrinsicHeight());
        image_down = new ImageSpan(iconDownDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

        Drawable iconUpDrawable = getResources().getDrawable(R.drawable.icon_up);
        iconUpDrawable.setBounds(0, 0, iconUpDrawable.getIntrinsicWidth(), iconUpDrawable.getIntrinsicHeight());
        image_up = new ImageSpan(iconUpDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

            drawCategory(this);
    }

    private void drawCategory(LinearLayout linearLayout) {
        if(reportDetail != null && reportDetail.categoryList != null) {
            for (ReportDetail.Category category : reportDetail.categoryList) {
                drawItems(linearLayout, category);
            }
        }
    }

    /**
     * A category adds no view of its own; its groups go straight into the outer container, one
     * block per Items entry.
     */
    private void drawItems(LinearLayout linearLayout, ReportDetail.Category category){
        if(category != null && category.itemsList != null) {
            for (ReportDetail.Category.Items items : category.itemsList) {
                // Inflated without a parent, so the root's layout_* attributes from the XML are
                // not applied and addView below gives the block the container's default params;
                // the rows are filled in before the block is attached.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_items, null, false);
                TextView textView = (TextView)view.findViewById(R.id.items_name);
                textView.setText(items.itemName);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.report_detailsview);
                drawItem(layout, items);
                linearLayout.addView(view);
            }
        }
    }

    private void drawItem(LinearLayout layout, ReportDetail.Category.Items items){
        if(items != null && items.itemList != null) {
            for (final ReportDetail.Category.Items.Item item : items.itemList) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_item, null, false);
                TextView item_name = (TextView)view.findViewById(R.id.item_name);
                TextView item_value = (TextView)view.findViewById(R.id.item_value);
                TextView item_trand = (TextView)view.findViewById(R.id.item_trand);
                TextView item_isnormal = (TextView)view.findViewById(R.id.item_isnormal);
                ImageView right = (ImageView)view.findViewById(R.id.right);
                item_name.setText(item.itemName);
                item_value.setText(item.itemResult);
                // A null or empty range hides the range line; otherwise it shows the resource
                // prefix followed by the raw range text, for example the prefix plus "3.5-5.5".
                if(item.itemRange == null || "".equals(item.itemRange)) {
                    item_trand.setVisibility(View.GONE);
                }else{
                    item_trand.setVisibility(View.VISIBLE);
                    item_trand.setText(getResources().getString(R.string.health_report_trand)+item.itemRange);
                }

                // isNormal is compared as text, so null or any value other than "0" hides the
                // marker and leaves the value colour alone.
                if(!"0".equals(item.isNormal)){
                    item_isnormal.setVisibility(View.GONE);
                }else {
                    item_isnormal.setVisibility(View.VISIBLE);
                    // Only an isNormal of "0" shows item_isnormal, adds a warning icon before the
                    // name and colours the value package_high.
                    setStart(item_name,item.itemName,image_waring);
                    item_value.setTextColor(getResources().getColor(R.color.package_high));
                }
                // Trend "1" appends the down icon in the low colour, and "2" the up icon in the
                // high colour; any other value leaves the value as set above. Because this runs
                // after the abnormal check, a trend colour replaces the colour set there.
                if("1".equals(item.itemResultTrend) || "2".equals(item.itemResultTrend)) {
                    if("1".equals(item.itemResultTrend)) {
                        setEnd(item_value,item.itemResult,image_down);
                        item_value.setTextColor(getResources().getColor(R.color.package_low));
                    }else{
                        setEnd(item_value,item.itemResult,image_up);
                        item_value.setTextColor(getResources().getColor(R.color.package_high));
                    }
                }
                // Without a wikiId the arrow is hidden and the row gets no click listener; with
                // one, tapping anywhere on the row opens WikiDetailActivity for that id. item is
                // final so the anonymous listener can capture it.
                if(item.wikiId == null || "".equals(item.wikiId)) {
                    right.setVisibility(GONE);
                }else{
                    right.setVisibility(VISIBLE);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WikiDetailActivity.startActivity(context,item.wikiId);
                        }
                    });
                }
                layout.addView(view);
            }
        }
    }

    /**
     * Prepends two spaces and lays the span over them, so the icon takes the place of those two
     * characters: "ALT" becomes "  ALT" with the span on indices 0 to 2. An empty orgStr leaves
     * the TextView's current text unchanged, and orgStr must be non-null because length() is
     * called on it.
     */
    private void setStart(TextView textView,String orgStr,ImageSpan span){
        int length = orgStr.length();
        if (length > 0) {
            String finalStr = "  "+orgStr;
            SpannableString spannable = new SpannableString(finalStr);
            spannable.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }
    }

    /**
     * Mirror of setStart: appends two spaces and spans them, so "5.2" (length 3) becomes "5.2  "
     * with the icon on indices 3 to 5. Exclusive-exclusive means text inserted at either edge of
     * the span is not covered by it.
     */
    private void setEnd(TextView textView,String orgStr,ImageSpan span){
        int length = orgStr.length();
        if (length > 0) {
            String finalStr = orgStr+"  ";
            SpannableString spannable = new SpannableString(finalStr);
            spannable.setSpan(span, length, length+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }
    }
}
