/*
 * Opens the system share chooser with plain text made of the text and the url, joined by a space
 * when both are present. The title becomes the subject and the chooser heading. getInstance lazily
 * creates one shared object.
 */
package com.galnelor.aino.util;

import android.content.Context;
import android.content.Intent;

/**
 * 系统分享（文字 + 链接）
 */
public class ShareUtil {

    private static ShareUtil instance;

    public static ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * imgUrl 不随文字分享发送
     */
    public void share(Context context, String url, String text, String title, String imgUrl) {
        StringBuilder content = new StringBuilder();
        if (text != null) {
            content.append(text);
        }
        if (url != null) {
            if (content.length() > 0) {
                content.append(" ");
            }
            content.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Without a title, the chooser gets a fixed default heading.
        context.startActivity(Intent.createChooser(intent, title != null ? title : "分享"));
    }
}
