package com.galnelor.aino.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galnelor.aino.activity.JpushFloatActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MessageCenterActivity;
import com.galnelor.aino.activity.MessageCenterDetailActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.JpushType;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.util.SystemUtils;
import com.module.core.json.JsonHelp;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private JpushType jt;
	private String alert;
	private static final String ALERT = "cn.jpush.android.ALERT";
	private static final String EXTRA = "cn.jpush.android.EXTRA";
	private User user;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();

		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		try {
			String extra = bundle.getString(EXTRA);

			jt = new JsonHelp<JpushType>(JpushType.class).getItem(extra);

		} catch (Exception e) {

		}
		alert = bundle.getString(ALERT);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			processCustomMessage(context, bundle);
			start(context);

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			startactivity(context);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			MessageCenterActivity.startActivity(context);

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 保存类型为 2 的消息到消息中心
	private void processCustomMessage(Context context, Bundle bundle) {
		if (jt == null || jt.type==null ||!jt.type.equals("2"))
			return;

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Logg.e("xxxx", "message=" + message);
		MessageCenter.saveMessage("");// no use params message

	}


	private void startactivity(Context context) {

		if (SystemUtils.isAppAlive(context, context.getPackageName())) {

				Intent mainintent = new Intent(context, MainActivity.class);
				mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if(jt!=null && jt.type!=null){
					if (jt.type.equals("1")) {

						Intent hotdetail = new Intent(context, MyWebview.class);
						hotdetail.putExtra("bannerIdTag", jt.aid);
						if(user!=null && UrlList.isOwnHost(jt.url)){
							if(jt.url.indexOf("?")>-1)hotdetail.putExtra("url", jt.url+"&uid=" + user.uid+"&token="+user.token);
							else hotdetail.putExtra("url", jt.url+"?uid=" + user.uid + "&token="+user.token);
						}else{
							hotdetail.putExtra("url", jt.url);
						}
						hotdetail.putExtra("titleTag", jt.title);
						hotdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intent[] msgdetails = {mainintent, hotdetail};
						context.startActivities(msgdetails);

					} else if (jt.type.equals("2")) {
						Intent msgintent = new Intent(context, MessageCenterDetailActivity.class);
						msgintent.putExtra("aid", jt.aid);
						msgintent.putExtra("url", jt.url);
						msgintent.putExtra("title", jt.title);
						msgintent.putExtra("contentType", jt.contentType);
						msgintent.putExtra("share", jt.share);
						Intent[] msgdetails = {mainintent, msgintent};
						context.startActivities(msgdetails);

					} else {
						context.startActivity(mainintent);
					}
				}else{
					context.startActivity(mainintent);
				}
				Log.e(TAG, "startactivity:true " + context.getPackageName());

		} else {

			Log.e(TAG, "startactivity:false " + context.getPackageName());

			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent mainintent = new Intent(context, MainActivity.class);

			if(jt!=null && jt.type!=null){
				if (jt.type.equals("1")) {
					Intent hotdetail = new Intent(context, MyWebview.class);
					hotdetail.putExtra("bannerIdTag", jt.aid);
					if(user!=null && UrlList.isOwnHost(jt.url)){
						if(jt.url.indexOf("?")>-1)hotdetail.putExtra("url", jt.url+"&uid=" + user.uid+"&token="+user.token);
						else hotdetail.putExtra("url", jt.url+"?uid=" + user.uid + "&token="+user.token);
					}else{
						hotdetail.putExtra("url", jt.url);
					}
					hotdetail.putExtra("titleTag", jt.title);
					hotdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent[] msgdetails = {launchIntent, mainintent, hotdetail};
					context.startActivities(msgdetails);
				} else if (jt.type.equals("2")) {
					Intent msgintent = new Intent(context, MessageCenterDetailActivity.class);
					msgintent.putExtra("aid", jt.aid);
					msgintent.putExtra("url", jt.url);
					msgintent.putExtra("title", jt.title);
					msgintent.putExtra("contentType", jt.contentType);
					msgintent.putExtra("share", jt.share);
					Intent[] msgdetails = {launchIntent, mainintent, msgintent};
					context.startActivities(msgdetails);
				} else {
					context.startActivity(launchIntent);
				}
			}else{
				context.startActivity(launchIntent);
			}
		}
	}



	private void start(Context context) {
			// 程序在前台运行时弹出通知浮窗

			if (SystemUtils.isAppAlive(context, context.getPackageName())) {
				if (SystemUtils.isApplicationBroughtToBackground(context)) {

				} else {
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(jt!=null && jt.type!=null){
						if (jt.type.equals("1")) {
							Intent jpushintent = new Intent(context, JpushFloatActivity.class);
							jpushintent.putExtra("alert", alert);
							jpushintent.putExtra("type", jt.type);
							jpushintent.putExtra("aid", jt.aid);
							jpushintent.putExtra("url", jt.url);
							jpushintent.putExtra("title", jt.title);
							jpushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(jpushintent);

						} else if (jt.type.equals("2")) {
							Intent jpushintent = new Intent(context, JpushFloatActivity.class);
							jpushintent.putExtra("alert", alert);
							jpushintent.putExtra("type", jt.type);
							jpushintent.putExtra("aid", jt.aid);
							jpushintent.putExtra("url", jt.url);
							jpushintent.putExtra("title", jt.title);
							jpushintent.putExtra("share", jt.share);
							jpushintent.putExtra("contentType", jt.contentType);
							jpushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(jpushintent);

						}
					}else{
						context.startActivity(intent);
					}

					Log.e(TAG, "startactivity:true " + context.getPackageName());
				}
			}
	}
	
}
