/*
 * Shows one web page in a WebView under a title bar with a progress bar and an optional share
 * button, all set up from intent extras. The static launcher packs the URL, title and share
 * settings into the intent. onCreate reads them, inflates the layout, picks the URL (from saved
 * state after recreation, otherwise from the intent), binds the views, configures the WebView and
 * only then loads the page. The two client classes keep the title and progress bar in step with
 * navigation, and both the back button and system back step through web history before closing the
 * screen. Pages call back into the app through an object named jsObj, which turns a JSON request
 * into an implicit intent for one of the app's own screens, or starts a share.
 */
package com.galnelor.aino.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Packages;
import com.galnelor.aino.bean.ShareLink;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ShareLinkHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.ShareUtil;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebview extends BaseSlidingActivity implements View.OnClickListener {
    /**
     * Layout inflated by setContentView(); it must contain every id looked up in initUI, or initUI
     * gets a null view and fails on the first listener call.
     */
    private static final int CONTENT_VIEW_ID = R.layout.activity_h5;

    protected WebView mWebView;
    protected View mBackButton;
    protected TextView mBackText;

    protected TextView mCloseButton;
    protected TextView mTitleView;

    protected String mTitle;
    protected String mOriginUrl;
    protected String mData;
    protected ProgressBar mProgressBar;

    /**
     * Key under which the title extra is read; loadUrl writes the same literal, so a change to one
     * must be made in both places.
     */
    protected String titleTag = "titleTag";
    /**
     * Builds the intent that onCreate and initUrl read back. A type of "1" shows the share button.
     * A non-null bannerId makes sharing fetch its link from the server instead of using shareUrl
     * and shareText. A null title lets the page's own title be shown.
     */
    public static void loadUrl(Context cxt, String url, String title, String shareUrl, String shareText, String type,String bannerId) {
        Intent intent = new Intent(cxt, MyWebview.class);
        intent.putExtra("url", url);
        intent.putExtra("titleTag", title);
        intent.putExtra("shareUrlTag", shareUrl);
        intent.putExtra("shareTextTag", shareText);
        intent.putExtra("typeTag", type);
        intent.putExtra("bannerIdTag", bannerId);
        cxt.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ImageView share;
    private JsInterface jsInterface;
    /**
     * Copied from the intent in onCreate. type decides whether the share button is visible, and
     * bannerId decides which share path onClick takes.
     */
    private String shareUrl,shareText,type,bannerId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra(titleTag);
        shareUrl = getIntent().getStringExtra("shareUrlTag");
        shareText = getIntent().getStringExtra("shareTextTag");
        type = getIntent().getStringExtra("typeTag");
        bannerId = getIntent().getStringExtra("bannerIdTag");
        // Created before configWebView, because that method registers this instance with the
        // WebView.
        jsInterface = new JsInterface();




        // The call order below matters: the layout must exist before initUI looks up views, initUI
        // must assign mWebView before configWebView uses it, and initUrl must set mOriginUrl
        // before loadUrl reads it. share is touched only after initUI has found it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView();
        initUrl(savedInstanceState);
        initUI();
        configWebView();
        loadUrl();
        // Only the exact string "1" shows the button. Null or any other value makes it INVISIBLE,
        // so it still takes its space in the title bar.
        if (type!=null&&type.equals("1")){
            share.setVisibility(View.VISIBLE);

        }else {
            share.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Protected hook so a subclass can use another layout, as long as that layout keeps the same
     * ids.
     */
    protected void setContentView() {
        setContentView(CONTENT_VIEW_ID);
    }

    protected void initUI() {
        mBackButton = findViewById(R.id.h5_title_back);
        mBackText = (TextView) findViewById(R.id.h5_title_back_text);

        mCloseButton = (TextView) findViewById(R.id.h5_title_close);

        mTitleView = (TextView) findViewById(R.id.h5_title_text);

        mWebView = (WebView) findViewById(R.id.h5_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.h5_progress);
        share = (ImageView) findViewById(R.id.h5_title_share);

        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    /**
     * Turns on JavaScript and pinch zoom without on-screen zoom buttons, forces UTF-8 as the
     * default text encoding, and appends an app marker with the version name to the user agent so
     * pages can tell they run inside the app. If the version lookup fails, the suffix ends in a
     * bare slash.
     */
    protected void configWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        setZoomControlButtonGone(webSetting);
        // ua
        String ua = webSetting.getUserAgentString();
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        ua += " healthOne/" + versionName;
        webSetting.setUserAgentString(ua);
        // encode
        webSetting.setDefaultTextEncodingName("utf-8");
        //js
        mWebView.addJavascriptInterface(jsInterface, "jsObj");
        // Both clients are installed before loadUrl runs, so progress, title and certificate
        // handling apply to the very first page.
        mWebView.setWebChromeClient(new VZBaseWebChromeClient());
        // webview
        mWebView.setWebViewClient(new VZBaseWebViewClient());
    }

    /**
     * js点击事件点击安卓点击效果
     */
    public void clickView(final View view){
            // A javascript: URL runs showHtmlcallJava2 in the current page. WebView must be used
            // on the main thread, so the call is posted there whatever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript: showHtmlcallJava2()");
                }
            });
    }

    protected void loadUrl() {
        mWebView.loadUrl(mOriginUrl);
    }

    /**
     * From API 11 a single setting hides the zoom buttons. On older systems, reflection swaps the
     * WebView's private zoom controller for one whose controls are GONE. Any reflection failure is
     * only logged, and the default buttons stay.
     */
    private void setZoomControlButtonGone(WebSettings webSetting) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false);
        } else {
            try {
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                field.setAccessible(true);
                ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
                mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    field.set(mWebView, mZoomButtonsController);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    protected class VZBaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegating to the default lets the WebView load the link itself, so followed links
            // stay inside this screen.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "start load:" + url);
            mProgressBar.setVisibility(View.VISIBLE);
            // A page that starts at 0 percent shows 5, so the bar is visibly non-empty right away.
            // For example, 0 becomes 5 and 40 stays 40.
            mProgressBar.setProgress(view.getProgress() == 0 ? 5 : view.getProgress());
            setCloseButton(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "finish load:" + url);
            setCloseButton(view);
            // A title passed in the intent always wins over the page title. onReceivedTitle uses
            // the same rule, so the two sources never disagree.
            if (mTitle != null) {
                mTitleView.setText(mTitle);
            } else {
                mTitleView.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with a certificate error is not loaded, and no prompt is
            // shown.
            handler.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initUrl reads this key back when the activity is recreated.
        outState.putString("url", mOriginUrl);
    }

    protected void initUrl(Bundle savedInstanceState) {
        // savedInstanceState is non-null only on recreation. In that case the saved URL is used
        // instead of the intent's.
        if (savedInstanceState != null) {
            mOriginUrl = savedInstanceState.getString("url");
            mData = savedInstanceState.getString("data");
        } else {
            mOriginUrl = getIntent().getStringExtra("url");
            mData = getIntent().getStringExtra("data");
        }
        Logg.e("xxx", "mOriginUrl=" + mOriginUrl);
    }

    @Override
    protected void onDestroy() {
        // Replacing the page before the activity is torn down stops the current page's scripts and
        // media.
        mWebView.loadUrl("about:blank");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h5_title_back:
                // Back steps through the WebView history and closes the screen only once there is
                // nothing left to go back to.
                if (mWebView.canGoBack()) {
                    goback();
                } else {
                    finish();
                }
                break;

            case R.id.h5_title_share:
                User user = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
                // Sharing needs a locally stored user that has a phone number. Otherwise a toast
                // is shown and the login screen opens.
                if (user == null || user.phone == null) {
                    MyToast.show("请登录后再分享");
                    LoginActivity.startActivity(this);
                } else {
                    LinearLayout root = (LinearLayout) findViewById(R.id.root);
                    if (root != null) {
                        // Low-profile mode dims the system bars while the share UI shows. The root
                        // view may be absent from the layout, hence the null check.
                        root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    // Without a bannerId, the intent's URL and text are shared as they are, with
                    // no title or image. With one, the content comes from the server.
                    if (bannerId==null){
                        ShareUtil.getInstance(this).share(this, shareUrl, shareText,null,null);
                    }else {
                        initSharelink();
                    }
                }
                break;

            case R.id.h5_title_close:
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Sends bannerId to the server and shares the returned URL, text, title and image. A null
     * result shares nothing and shows no message.
     */
    private void initSharelink(){
        MyHttpParams params = new MyHttpParams();
        params.put("bannerId",bannerId);
        new ShareLinkHttp().start(params, new BaseHttp.OnResponseListener<ShareLink>() {
            @Override
            public void onResponseListener(MyHttpResponse response, ShareLink result) {
                if (result!=null){
                    ShareUtil.getInstance(MyWebview.this).share(MyWebview.this,result.shareUrl,result.shareText,result.shareTitle,result.shareImgUrl);
                }
            }
        },this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: history first, then close.
        if (mWebView.canGoBack()) {
            goback();
        } else {
            finish();
        }
    }

    /**
     * Protected hook so a subclass can change what going back in the page does.
     */
    protected void goback() {
        mWebView.goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setCloseButton(WebView view) {
        if (view != null && view.canGoBack()) {
            mCloseButton.setVisibility(View.INVISIBLE);
        } else {
            mCloseButton.setVisibility(View.INVISIBLE);
        }
    }

    protected class VZBaseWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitle != null) {
                mTitleView.setText(mTitle);
            } else {
                mTitleView.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reaching 100 hides the bar. onPageStarted shows it again for the next page.
            mProgressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
            Log.d(TAG, "progress:" + newProgress);
        }

        public void onGeolocationPermissionsHidePrompt() {
            Log.d(TAG, "onGeolocationPermissionsHidePrompt");
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * The dialog cannot be cancelled, so one of the two buttons always answers the callback.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            Log.d(TAG, "onGeolocationPermissionsShowPrompt, origin:" + origin);
            // The user decides for this request; the answer is not kept for the origin.
            new AlertDialog.Builder(MyWebview.this).setMessage(origin + " 请求获取您的位置").setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
        }

        ;

        /**
         * Every request to grow the database quota is answered with a fixed 5 × 1024 × 1024 =
         * 5,242,880 bytes, whatever estimatedSize asks for.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // 重新设置缓存大小
            quotaUpdater.updateQuota(5 * 1024 * 1024);
        }

        ;

    }

    /**
     * Methods marked for JavaScript run on a WebView background thread, which is why the body
     * posts its work to the UI thread.
     */
    private class JsInterface {
        /**
         * Expects JSON in which extras is itself a JSON string that gets parsed a second time. For
         * example, {"pageName":"Wiki","extras":"{\"orderId\":\"42\"}"} stores "Wiki" in
         * MainActivity.currentID and starts action android.intent.action.Wiki with extra
         * OrderFormIdTag "42".
         */
        @JavascriptInterface
        public void OpenActivityForAndroid(final String param) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    try {
                        JSONObject json = new JSONObject(param);

                        String activtyname = json.getString("pageName");
                        // For these four names, the name is also stored in MainActivity.currentID
                        // before the intent is sent.
                        if (activtyname.equals("Report") | activtyname.equals("Examination") | activtyname.equals("Wiki") | activtyname.equals("My")) {
                            MainActivity.currentID = activtyname;
                        }
                        intent.setAction("android.intent.action." + activtyname);
                        // Restricting the intent to this package means only the app's own
                        // components can match the action.
                        intent.setPackage(getPackageName());
                        // If extras is missing or unreadable, the action is already set, so the
                        // catch block still lets the intent start, just without extras.
                        JSONObject extras = new JSONObject(json.getString("extras"));
                        Iterator<String> iterator = extras.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (key.equals("packageInfo")) {
                            	// The packageInfo value is parsed into a Packages object and
                            	// passed as PackageTAG.
                            	Packages p = new JsonHelp<Packages>(Packages.class).getItem(extras.getString("packageInfo"));
                            	intent.putExtra("PackageTAG", p);
                            } else if (key.equals("orderId")) {
                                intent.putExtra("OrderFormIdTag", extras.getString(key));
                            }else if (activtyname.equals("Current") && key.equals("action") && extras.getString(key).equals("share")) {
                                LinearLayout root = (LinearLayout) findViewById(R.id.root);
                                if (root != null) {
                                    root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                }
                                initSharelink();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // without a page name there is no screen to open
                        if (intent.getAction() == null) {
                            return;
                        }
                    }
                    Log.e(TAG, "run: " + intent.getAction());
                    startActivity(intent);
                }
            });
        }
    }
}
