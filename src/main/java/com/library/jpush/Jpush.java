/*
 * Turns on JPush debug logging and initializes JPush with the given context as soon as an instance
 * is built.
 */
package com.library.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class Jpush {

    public Jpush( Context context) {

        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(context);     		// 初始化 JPush
    }

}
