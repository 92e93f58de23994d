/*
 * Base dialog for bottom sheets: the constructor removes the title, clears the window background
 * and docks the window to the bottom, and onStart widens it to full screen width.
 */
package com.galnelor.aino.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框基类：无标题、透明背景、宽度占满屏幕
 */
public class MyBaseDialog extends Dialog {

    public MyBaseDialog(Context context) {
        super(context);
        // Window features have to be requested before any content is set, which is why this runs
        // in the base constructor, before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setContentView 之后窗口会被重设为包裹内容，这里再设为全宽
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
