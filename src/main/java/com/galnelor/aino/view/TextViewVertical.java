/*
 * Draws text vertically, one character per line from top to bottom. onMeasure sizes the view to
 * the widest single character and one line height per character, and onDraw draws each character
 * centred horizontally on its own line without calling TextView's own drawing.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字，一个字一行，从上到下
 */
public class TextViewVertical extends TextView {

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        float charWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            // Measures each char on its own and keeps the widest, so the column fits its widest
            // glyph.
            charWidth = Math.max(charWidth, paint.measureText(text, i, i + 1));
        }
        int width = (int) Math.ceil(charWidth) + getPaddingLeft() + getPaddingRight();
        // Height is line height times character count plus vertical padding; empty text gives only
        // the padding.
        int height = (int) Math.ceil(getLineHeight() * text.length()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        // TextView's drawing is skipped, so the current state color and drawable state must be
        // copied onto the paint here or the text ignores state changes.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Ascent is negative, so the first baseline sits one ascent below the top padding; for
        // example padding 10 and ascent −30 give y = 40.
        float y = getPaddingTop() - fm.ascent;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            // Each character is centred on the column's middle by subtracting half its own width.
            canvas.drawText(c, centerX - paint.measureText(c) / 2, y, paint);
            y += getLineHeight();
        }
    }
}
