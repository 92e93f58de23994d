/*
 * Alipay implementation of IPay that reports only through the caller's Handler, from background
 * threads. pay() does not start payment; it only checks for an account and posts a message with
 * what 2 and a Boolean. realPay runs the payment and posts what 1 with the result string, and it
 * must be called separately. checkPayResult does nothing, since the result arrives in that
 * message.
 */
package com.galnelor.lib_pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galnelor.lib_pay.main.IPay;

public class AliPayPay implements IPay {
	private Activity mActivity;
	private String payInfo;
	private Handler mHandler;
	 /**
	  * Values of Message.what that the caller's handler tells apart: 1 for a payment result, 2 for
	  * the account check.
	  */
	 private static final int SDK_PAY_FLAG = 1;
	 private static final int SDK_CHECK_FLAG = 2;

	public AliPayPay(Activity activity, String payInfo,Handler mHandler) {
		this.mActivity = activity;
		this.payInfo = payInfo;
		this.mHandler = mHandler;
	}

	@Override
	public void pay() {
	    check();
	}

	@Override
	public void checkPayResult() {//不用回调
	}
	
	
	public void realPay(){
        	Runnable payRunnable = new Runnable() {
    			
    			@Override
    			public void run() {
    				// 构造PayTask 对象
    				PayTask alipay = new PayTask(mActivity);
    				// 调用支付接口，获取支付结果
    				String result = alipay.pay(payInfo);

    				Message msg = new Message();
    				msg.what = SDK_PAY_FLAG;
    				msg.obj = result;
    				// sendMessage hands the result to the Handler's own thread, so a handler made
    				// on the main thread can update the UI.
    				mHandler.sendMessage(msg);
    			}
    		};

    		// 必须异步调用
    		Thread payThread = new Thread(payRunnable);
    		payThread.start();
	}
	

	@Override
	public String getName() {
		return "支付宝支付";
	}

	@Override
	public int getIcon() {
		return 0;
	}

    /**
     * 检测是否存在支付宝账户
     *
     */
    private void check() {

        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(mActivity);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                // Autoboxed to Boolean, so the handler must cast msg.obj back to Boolean.
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

}
