/*
 * Picks a 4-digit code out of incoming SMS. registerSmsContentObservers watches the SMS provider.
 * On each change, onChange reads the newest inbox message and passes its first standalone 4-digit
 * number to the listener. A single observer is held statically and registering replaces it, so
 * unRegisterSmsContentObservers must be called when done.
 */
package com.galnelor.aino.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱，取最新一条短信中的4位验证码
 */
public class SmsContentObserver extends ContentObserver {

    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds stop a match inside a longer number. In "ref 123456, code 4821" the 6-digit
     * run is skipped and 4821 is taken.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    private static SmsContentObserver observer;

    private Context mContext;
    private OnGetSMSListener mListener;

    public interface OnGetSMSListener {
        void OnGetSMSCallback(String str);
    }

    private SmsContentObserver(Context context, OnGetSMSListener listener) {
        super(new Handler(Looper.getMainLooper()));
        // Keeps the application context because the observer can outlive the screen that
        // registered it.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public static void registerSmsContentObservers(Context context, OnGetSMSListener listener) {
        unRegisterSmsContentObservers(context);
        observer = new SmsContentObserver(context, listener);
        // Descendant Uris are watched too, so a change under any sms sub-path triggers onChange.
        context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
    }

    public static void unRegisterSmsContentObservers(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX_URI, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(0);
            }
        } catch (SecurityException e) {
            // 没有读短信权限
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (body == null) {
            return;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        if (matcher.find() && mListener != null) {
            mListener.OnGetSMSCallback(matcher.group());
        }
    }
}
