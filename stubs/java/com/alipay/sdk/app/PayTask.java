// Stand-in for the Alipay SDK: nothing is ever paid. pay() answers "user cancelled" (6001) in
// Alipay's result form; only a test's own call to answerPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid = false;

    /**
     * The activity is ignored here; Alipay's PayTask shows its payment screen over it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String payInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** Lets the app go on to pay(), which then answers unpaid. */
    public boolean checkAccountIfExist() {
        return true;
    }
}
