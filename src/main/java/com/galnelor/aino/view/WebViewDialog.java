/*
 * Bottom dialog that shows one web page at 80% of the screen height, with a close button, and
 * closes on an outside touch; callers open it only through the static show method.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnelor.aino.R;

/**
 * 显示一个网页的对话框
 */
public class WebViewDialog extends MyBaseDialog {

    /**
     * The constructor is private, so this is the only way to create one, and it shows the dialog
     * right away.
     */
    public static void show(Context context, String url) {
        new WebViewDialog(context, url).show();
    }

    private WebViewDialog(Context context, String url) {
        super(context);
        setContentView(R.layout.view_webview_dialog);
        setCanceledOnTouchOutside(true);
        WebView webView = (WebView) findViewById(R.id.view_webview_dialog_webview);
        // 页面内的链接仍在对话框中打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(R.id.view_webview_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 占屏幕高度的八成
        int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }
}
