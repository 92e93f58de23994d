/*
 * Draws one dot per page of a ViewFlow. The page count comes from the attached flow, and the
 * highlighted index comes from setViewFlow and later onSwitched calls. Measuring and drawing use
 * the same radius and gap, so the measured width fits the row of dots exactly.
 */
package com.galnelor.lib_viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器: 每页一个圆点, 当前页的圆点是实心白色, 其他的半透明
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private ViewFlow viewFlow;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius is 3dp in pixels and the gap is twice that, so at density 2 each dot is 12px wide
     * with 12px between dots.
     */
    private final float radius;
    private final float gap;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        gap = 2 * radius;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        current = view.getSelectedItemPosition();
        // A new layout is needed because the page count, and with it the measured width, comes
        // from the flow just attached.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    /** 只在切换页面后更新 */
    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    private int getCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example with radius 6, gap 12 and three pages: 36 + 24 + 1 = 61px plus padding. The
        // extra pixel covers the truncating int cast. With no pages, only the padding and that
        // pixel remain.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // 圆点整体居中
        float total = count * 2 * radius + (count - 1) * gap;
        // Splits the leftover content width evenly on both sides of the row. If the view is
        // narrower than the row, left moves into the padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The modulo maps current into 0..count-1, so one dot stays highlighted even when
            // current is at or past the page count.
            paint.setColor(i == current % count ? Color.WHITE : Color.argb(110, 255, 255, 255));
            canvas.drawCircle(left + radius + i * (2 * radius + gap), cy, radius, paint);
        }
    }
}
