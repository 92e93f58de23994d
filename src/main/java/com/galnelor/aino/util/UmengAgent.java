/*
 * Forwards activity lifecycle and page start/end events to the Umeng MobclickAgent; callers pair
 * onResume with onPause and onPageStart with onPageEnd, using the same page name for each pair.
 */
package com.galnelor.aino.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面与会话
 */
public class UmengAgent {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
