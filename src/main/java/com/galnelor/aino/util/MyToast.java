/*
 * Shows short toasts through the application context, so callers need no Context and no activity
 * is held by the toast.
 */
package com.galnelor.aino.util;

import android.widget.Toast;

import com.galnelor.aino.application.MyApplication;

/**
 * 全局提示，使用Application的Context
 */
public class MyToast {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
