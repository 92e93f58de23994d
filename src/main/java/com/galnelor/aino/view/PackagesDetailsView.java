/*
 * Shows a package's examination items as a collapsible list. The constructor inflates a title row
 * with an arrow and a content layout, and hides the whole view. setData fills the title and adds
 * the items depth-first, indenting each level by one more step. Clicking the title row toggles the
 * content and swaps the arrow icon. A null package hides the view again.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.bean.PackagesDetail;
import com.galnelor.aino.bean.PackagesDetailItem;
import com.galnelor.aino.util.TextHelp;

import java.util.List;

/**
 * 套餐包含的检查项目：标题为套餐名，点击标题展开或收起，项目按层级缩进列出
 */
public class PackagesDetailsView extends LinearLayout {

    private TextView title;
    private ImageView arrow;
    private LinearLayout contentLayout;
    /**
     * Stored by setData before addItems runs, so the recursive calls read it instead of taking it
     * as a parameter.
     */
    private boolean displayMean;
    /**
     * 每一级缩进，像素
     */
    private final int indent;

    public PackagesDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_packages_details, this, true);
        title = (TextView) findViewById(R.id.view_packages_details_title);
        arrow = (ImageView) findViewById(R.id.view_packages_details_arrow);
        contentLayout = (LinearLayout) findViewById(R.id.view_packages_details_content);
        // 12 dp converted to pixels; at density 2.0 this is 24 px, so depth 1 is padded 24 px and
        // depth 2 is padded 48 px.
        indent = (int) (12 * getResources().getDisplayMetrics().density);
        findViewById(R.id.view_packages_details_title_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility is the only record of the expanded state; setData does
                // not reset it, so a collapsed list stays collapsed after new data.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.icon_status_hiden);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.icon_status_show);
                }
            }
        });
        // setData 之前不显示
        setVisibility(GONE);
    }

    /**
     * @param displayMean 是否显示每个项目的说明
     */
    public void setData(PackagesDetail packagesDetail, boolean displayMean) {
        // Null means nothing to show: the whole view is hidden and the old title and items stay as
        // they were.
        if (packagesDetail == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.displayMean = displayMean;
        title.setText(packagesDetail.packageName);
        // Clears earlier rows so calling setData again replaces the list instead of adding to it.
        contentLayout.removeAllViews();
        // Starts at depth 1, so even top-level items are indented one step from the left edge.
        addItems(packagesDetail.packageItemList, 1);
    }

    /**
     * Only changes the title text; a later setData replaces it with the package name, so call this
     * after setData.
     */
    public void setTitleName(String titleName) {
        title.setText(titleName);
    }

    /**
     * 逐级添加项目，子项目多缩进一级
     */
    private void addItems(List<PackagesDetailItem> items, int depth) {
        // Null lists count as empty, so leaf items with no itemList end the recursion.
        if (items == null) {
            return;
        }
        for (PackagesDetailItem item : items) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_packages_details_item, contentLayout, false);
            // Only the left padding is replaced; the top, right and bottom padding from the item
            // layout are kept.
            itemView.setPadding(indent * depth, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
            ((TextView) itemView.findViewById(R.id.view_packages_details_item_name)).setText(item.name);
            TextView mean = (TextView) itemView.findViewById(R.id.view_packages_details_item_mean);
            // When the description is not shown it keeps the visibility from the item layout, and
            // its text is never set.
            if (displayMean && !TextHelp.checkEmpty(item.mean)) {
                mean.setText(item.mean);
                mean.setVisibility(VISIBLE);
            }
            contentLayout.addView(itemView);
            // Recursing right after adding the parent puts each item's children directly under it,
            // one indent step deeper.
            addItems(item.itemList, depth + 1);
        }
    }
}
