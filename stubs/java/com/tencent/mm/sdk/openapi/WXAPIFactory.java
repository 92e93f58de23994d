// Stand-in for the WeChat SDK: there is no WeChat app here, and nothing is ever paid. A PayReq is
// answered the way WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity, whose
// handleIntent then hands it a pay answer with errCode -2 (用户取消). Only a test's own call to
// answerPaidForTest(true) makes the answer errCode 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_payresp_errcode";
    private static volatile boolean answerPaid = false;

    /** For tests only. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** 报告一个支持支付的版本 */
            @Override
            public int getWXAppSupportAPI() {
                return 0x22000001;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Nothing in the request is checked. The SDK's sendReq returns false when
                // checkArgs fails, but here any PayReq starts the answer screen, and the answer is
                // fixed by answerPaid at the moment of sending.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, answerPaid ? 0 : -2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
