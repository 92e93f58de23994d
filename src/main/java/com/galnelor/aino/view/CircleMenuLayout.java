/*
 * Lays out wiki categories as equal-sized round items evenly spaced on a circle, with a fixed
 * centre button in the middle. The centre view is created in the constructor and always stays
 * child 0; setMenuItemIconsAndTexts replaces every child after it. onMeasure sizes the centre to a
 * third of the diameter and each item from the item count, and onLayout puts the items on a ring
 * touching the outer edge. Clicks go to one optional listener, which gets the WikiType for an item
 * or the View for the centre.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.bean.WikiType;

import java.util.List;

/**
 * 圆形菜单：百科分类均匀排在一圈，中间一个中心按钮
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(WikiType wikiType);

        void itemCenterClick(View view);
    }

    /**
     * Optional; while it is null, clicks on the items and the centre are ignored.
     */
    private OnMenuItemClickListener listener;
    /**
     * 中心按钮，始终是第一个子 View
     */
    private View centerView;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerView = LayoutInflater.from(context).inflate(R.layout.view_circle_menu_center, this, false);
        centerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemCenterClick(v);
                }
            }
        });
        // Added before any item, so the code can take index 0 as the centre and indices from 1
        // upward as items.
        addView(centerView);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按列表顺序从正上方开始顺时针排列，显示分类名
     */
    public void setMenuItemIconsAndTexts(List<WikiType> wikiTypes) {
        // Keeps index 0 (the centre) and drops the old items, so repeated calls replace the ring
        // instead of adding to it; with no items yet this removes zero views.
        removeViews(1, getChildCount() - 1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final WikiType wikiType : wikiTypes) {
            // Inflated with attachToRoot false and added by hand, so every item is appended after
            // the centre in list order, and list order becomes ring order.
            TextView item = (TextView) inflater.inflate(R.layout.view_circle_menu_item, this, false);
            item.setText(wikiType.className);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(wikiType);
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 圆的直径取宽高中较小的（高度不限时取宽度）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height (for example inside a ScrollView) the height size is
        // meaningless, so the width alone sets the diameter.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        int itemSize = getItemSize(size);
        // The centre is a third of the diameter; items are sized separately and never go past a
        // quarter, so at most sizes they stay clear of the centre.
        int centerSize = size / 3;
        centerView.measure(MeasureSpec.makeMeasureSpec(centerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(centerSize, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * 条目直径：n 个条目刚好排满一圈时为 π·size/(n+π)，留一成间隙，最大为直径的四分之一
     */
    private int getItemSize(int size) {
        // Excludes the centre child; with no items this is 0, giving min(size/4, 0.9·size) =
        // size/4, which is never used.
        int count = getChildCount() - 1;
        // Example: size 600 with 6 items gives π·600/(6+π) ≈ 206.2, then ≈ 185.6 after the 0.9
        // gap, so the size/4 cap of 150 wins; with 12 items ≈ 124.5 × 0.9 ≈ 112 beats the cap.
        float fit = (float) (Math.PI * size / (count + Math.PI)) * 0.9f;
        return (int) Math.min(size / 4f, fit);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 圆心在控件中心
        float centerX = (r - l) / 2f;
        float centerY = (b - t) / 2f;
        int centerSize = centerView.getMeasuredWidth();
        centerView.layout((int) (centerX - centerSize / 2f), (int) (centerY - centerSize / 2f),
                (int) (centerX + centerSize / 2f), (int) (centerY + centerSize / 2f));

        int count = getChildCount() - 1;
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i + 1);
            int itemSize = item.getMeasuredWidth();
            // Subtracts half an item so items touch the edge of the smaller dimension; with width
            // 600 and items of 150 the radius is 225.
            float radius = Math.min(centerX, centerY) - itemSize / 2f;
            // Index 0 sits at −π/2, straight up, because screen y grows downward; angles then
            // increase clockwise. In the example above item 0 lands at left 225, top 0. The loop
            // only runs when count > 0, so the division never gets a zero.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int left = (int) (centerX + radius * Math.cos(angle) - itemSize / 2f);
            int top = (int) (centerY + radius * Math.sin(angle) - itemSize / 2f);
            item.layout(left, top, left + itemSize, top + itemSize);
        }
    }
}
