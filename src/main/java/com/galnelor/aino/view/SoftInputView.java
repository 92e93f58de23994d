/*
 * Reports soft keyboard open or close by watching this layout's height change, which needs an
 * adjustResize window; a registered listener gets true when the height shrinks and false when it
 * grows.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通过高度变化判断软键盘弹出或收起（窗口需为 adjustResize）
 */
public class SoftInputView extends LinearLayout {

    public interface OnSizeChangedListener {
        /**
         * @param SoftInputOpen true 软键盘弹出，false 软键盘收起
         */
        void onSizeChanged(boolean SoftInputOpen);
    }

    private OnSizeChangedListener listener;

    public SoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 首次布局（oldh 为 0）和宽度变化（横竖屏）不算
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            // Shrinking means the keyboard took the space: with width unchanged, going from 1800
            // to 1000 px reports true, and going back reports false.
            listener.onSizeChanged(h < oldh);
        }
    }
}
