/*
 * Starts a WeChat Pay payment from a JSON string supplied when the object is built. The
 * constructor creates the IWXAPI and registers the app id. pay() first checks that the installed
 * WeChat reports a high enough API level. It then parses the stored string and sends a PayReq
 * filled from its fields. Problems are never thrown to the caller; they arrive as empty messages
 * on the given Handler: 4 when the version is too low, 2 for a null or empty string, 1 when the
 * JSON carries "retcode", and 3 for any exception while parsing. checkPayResult has an empty body.
 */
package com.galnelor.lib_pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galnelor.lib_pay.main.IPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPay implements IPay {
    private IWXAPI api;
    private String content;
    private Handler handler;

    private GetPayString mGetPayString;
    private String paystring;


    /**
     * The handler is the only channel for failures, so it must be non-null before pay() is called.
     */
    public WXPay(Context c, String payString, String app_id, final Handler handler ) {
        api = WXAPIFactory.createWXAPI(c, null);
        api.registerApp(app_id);
        this.content = payString;
        this.handler = handler;
    }


    private boolean checkPay() {
        // Compares the API level reported by the installed WeChat with a fixed minimum; anything
        // below it goes to message 4 in pay().
        return api.getWXAppSupportAPI() >= 0x22000001;
    }

    private void parase(String result) {
        try {
            if (result != null && result.length() > 0) {
                Log.e("get server pay params:", result);
                JSONObject json = new JSONObject(result);
                // A "retcode" key marks an error object from the server. If that object lacks
                // "msg", getString throws, and the catch sends 3 instead of 1.
                if (json == null || json.has("retcode")) {

                    Log.d("PAY_GET", "返回错误" + json.getString("msg"));
                    handler.sendEmptyMessage(1);
                } else {
                    PayReq req = new PayReq();

                    req.appId = "YOUR_WX_APP_ID";
                    // Each getString throws when its key is missing. No request is sent then, and
                    // the handler gets 3.
                    req.partnerId = json.getString("partnerId");
                    req.prepayId = json.getString("prepayId");
                    req.nonceStr = json.getString("nonceStr");
                    req.timeStamp = json.getString("timeStamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    req.extData = "app data";
                    Log.e("get server pay params:", "正常调起支付");
                    // The payment outcome does not come back here; sendReq only hands the request
                    // to WeChat.
                    api.sendReq(req);
                }


            } else {
                Log.d("PAY_GET", "未知错误");
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            handler.sendEmptyMessage(3);
        }
    }






    @Override
    public void pay() {
        if (checkPay()) {
            parase(content);

        } else {
            Log.e("PAY_GET", "该版本微信不支持支付");
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void checkPayResult() {

    }






    @Override
    public String getName() {
        return "微信支付";
    }

    @Override
    public int getIcon() {
        return 0;
    }






    /**
     * Callback shape for getting a pay string for an order asynchronously, with the text returned
     * through OnGetPayStringResultListener.
     */
    public interface GetPayString {
        void action(String order, OnGetPayStringResultListener listener);
    }

    public interface OnGetPayStringResultListener {
        void getPayResultString(String s);
    }
}
