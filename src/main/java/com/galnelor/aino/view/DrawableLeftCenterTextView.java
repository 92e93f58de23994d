/*
 * Centres a left compound drawable and the text as one block. drawFromLeft sets left gravity so
 * the content starts at the left padding, and translateToCenter then shifts the canvas right by
 * half the unused width before the normal drawing runs. DrawableCenterButton uses the same two
 * static helpers.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标和文字一起居中显示的 TextView
 */
public class DrawableLeftCenterTextView extends TextView {

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawFromLeft(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        translateToCenter(this, canvas);
        super.onDraw(canvas);
    }

    /**
     * 有左侧图标时从左边开始绘制，onDraw 中用 translateToCenter 整体平移到中间
     */
    static void drawFromLeft(TextView view) {
        // Index 0 of getCompoundDrawables is the left drawable; with no left drawable the gravity
        // from XML is kept and translateToCenter does nothing.
        if (view.getCompoundDrawables()[0] != null) {
            view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    static void translateToCenter(TextView view, Canvas canvas) {
        Drawable drawableLeft = view.getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // The block width is the text width plus the icon width plus the gap between them;
            // text is measured as one line.
            float bodyWidth = view.getPaint().measureText(view.getText().toString())
                    + drawableLeft.getIntrinsicWidth() + view.getCompoundDrawablePadding();
            // Example: width 300, no padding, text 100, icon 40, gap 10 gives a block of 150, so
            // the canvas shifts by (300 − 150) / 2 = 75.
            canvas.translate((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - bodyWidth) / 2, 0);
        }
    }
}
