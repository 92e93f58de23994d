/*
 * Base for every request class here: each subclass supplies an address and a parser, and start()
 * posts the params through MyOkHttpClient with the stored user's uid and token added. The response
 * and upload-progress callbacks arrive on a worker thread. They are wrapped in Messages for a
 * Handler created in start() and handled on that Handler's thread. There the JSON envelope is
 * split into code, msg and info: code 1 runs the subclass parser, code 0 shows msg, and code 2
 * sends the user to the login screen.
 */
package com.galnelor.aino.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.NetUtil;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类基类
 */
public abstract class BaseHttp<T> {

    /**
     * 请求回调
     */
    public interface OnResponseListener<T> {
        /**
         * Receives the decoded envelope plus the parsed value; the value is null in every case
         * except code 1 with a parser that did not throw.
         */
        public void onResponseListener(MyHttpResponse response, T t);
    }

    /**
     * Same as the full overload but with no progress listener, so progress Messages are ignored.
     */
    public void start(MyHttpParams myHttpParams, OnResponseListener<T> onResponseListener,Context context) {
        start(myHttpParams, onResponseListener, null,context);
    }

    /**
     * 在主线程回调
     *
     * @param myHttpParams
     * @param onResponseListener
     * @param progressRequestListener
     */
    public void start(MyHttpParams myHttpParams, final OnResponseListener<T> onResponseListener, final MyOkHttpClient.ProgressRequestListener progressRequestListener, final Context context) {

        String url = getUrl();

        // new Handler() binds to the Looper of the calling thread, so start() must run on a thread
        // with a Looper, normally the main thread, for callbacks to land there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == finish) {
                    String s = (String) msg.obj;
                    MyHttpResponse myHttpResponse = new MyHttpResponse();
                    try {

                        // A null body, or a body that fails to parse, leaves the response fields
                        // at their defaults; the exception is only printed and handling continues.
                        if (s != null) {
                            JSONObject jsonObject = new JSONObject(s);

                            myHttpResponse.code = jsonObject.getInt("code");
                            myHttpResponse.msg = jsonObject.getString("msg");
                            myHttpResponse.info = jsonObject.getString("info");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logg.e(TAG, "code=" + myHttpResponse.code + " msg=" + myHttpResponse.msg);

                    //判断是否有网络连接
                    int networkType = NetUtil.getNetworkState(MyApplication.getInstance());
                    // The connection is checked after the response arrives; with none, a toast is
                    // shown and the listener gets null, whatever code came back.
                    if (networkType == 0) { //没有网络连接
                        MyToast.show(R.string.network_none);
                        onResponseListener.onResponseListener(myHttpResponse, null);
                    } else {

                        // Only codes 0, 1 and 2 reach the listener; any other code ends here with
                        // no callback. The outer catch also swallows exceptions thrown by the
                        // listener itself.
                        try {
                            //code = 1 表示接口返回正确
                            if (myHttpResponse.code == 1) {
                                // an answer the parser can't read still reaches the caller, as null
                                T t = null;
                                try {
                                    t = parser(myHttpResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onResponseListener.onResponseListener(myHttpResponse, t);
                            }

                            //接口返回错误信息
                            else if (myHttpResponse.code == 0) {
                                MyToast.show(myHttpResponse.msg);
                                onResponseListener.onResponseListener(myHttpResponse, null);
                            }
                            //未登录
                            else if (myHttpResponse.code == 2) {
                                //提示未登录 , 直接让用户在登录界面登录
                                onResponseListener.onResponseListener(myHttpResponse, null);
                                // Without a Context no toast or login screen appears, but the
                                // listener has already been called.
                                if (context != null) {
                                    MyToast.show(myHttpResponse.msg);
                                    LoginActivity.startActivity(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "catch 监听网络请求回调失败", e);
                        }
                    }
                } else if (msg.what == update) {
                    if (progressRequestListener != null) {
                        int percent = msg.arg1;
                        // Progress is a percent, and only 100 is reported as finished: 40 gives
                        // (40, false) and 100 gives (100, true).
                        progressRequestListener.onRequestProgress(percent, percent == 100);
                    }
                }
            }
        };

        /**
         * 取出用户信息, 自动添加到params里
         */
        StorageUtil<User> storageUserUtil = new StorageUtil<>(User.class, MyApplication.getInstance());
        User user = storageUserUtil.getItem();

        // With no stored user, the params go out unchanged, possibly null.
        if (user != null) {

            if (myHttpParams == null) {
                myHttpParams = new MyHttpParams();
            }

            //如果包含json参数 , 将参数加到json里
            if (myHttpParams.contain("json")) {
                try {
                    String json = myHttpParams.get("json");
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.put("uid" , user.uid);
                    jsonObject.put("token" , user.token);

                    // Rebuilding the params keeps only the json key. For example, json {a:1} with
                    // page 2 is sent as just json {a:1, uid, token}, and page is dropped. If json
                    // does not parse, the params stay as they were, without uid or token.
                    myHttpParams = new MyHttpParams();
                    myHttpParams.put("json" , jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }// 添加到指定key
            else {
                myHttpParams.put("uid", user.uid);
                myHttpParams.put("token", user.token);
            }
        }

        // The request is always a POST. Both callbacks only wrap their data in a Message, so the
        // real work runs on the Handler's thread.
        MyOkHttpClient.post(url, myHttpParams, new MyOkHttpClient.OnHttpResponseListener() {
            @Override
            public void onHttpResponseListener(String response) {
                //运行在子线程中，在handle中处理任务
                Message message = Message.obtain();
                message.what = finish;
                message.obj = response;
                handler.sendMessage(message);
            }
        }, new MyOkHttpClient.ProgressRequestListener() {
            @Override
            public void onRequestProgress(int percent, boolean isFinish) {
                //运行在子线程中，在handle中处理任务
                Message message = Message.obtain();
                message.what = update;
                message.arg1 = percent;
                handler.sendMessage(message);
            }
        });
    }

    private final String TAG = "BaseHttp";
    /**
     * Message.what tags: finish marks a full response body, and update marks an upload progress
     * percent.
     */
    private final int finish = 0;
    private final int update = 1;

    protected abstract String getUrl();

    /**
     * Receives the envelope with info still a JSON string; each subclass decides which field of
     * info to decode.
     */
    protected abstract T parser(MyHttpResponse response);
}
