/*
 * A Button whose left drawable and text are centred together; it uses the static helpers in
 * DrawableLeftCenterTextView, forcing left gravity once in the constructor and then shifting the
 * canvas before every draw.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 左侧图标和文字一起居中显示的 Button
 */
public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        DrawableLeftCenterTextView.drawFromLeft(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawableLeftCenterTextView.translateToCenter(this, canvas);
        super.onDraw(canvas);
    }
}
