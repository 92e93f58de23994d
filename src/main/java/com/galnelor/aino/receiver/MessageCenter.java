package com.galnelor.aino.receiver;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Settings;
import com.galnelor.aino.bean.SystemMessage;
import com.galnelor.aino.eventBus.SystemMessageEvent;
import com.galnelor.aino.util.BadgeUtil;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageCenter {
	public static final void saveMessage(String message){
		Logg.e("MessageCenter", "saveMessage");
		if(message==null)return;
		StorageUtil<SystemMessage> mStorageUtil=new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance());
		List<SystemMessage> mList=mStorageUtil.getItems();
		mList.add(new SystemMessage());
		mStorageUtil.save(mList);
		EventBus.getDefault().post(new SystemMessageEvent());
		if(!MainActivity.isDisplay)BadgeUtil.setBadgeCount(MyApplication.getInstance(), mList.size());
		Settings settings=new StorageUtil<Settings>(Settings.class, MyApplication.getInstance()).getItem();
		if(settings.sound.equals("open")){
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance().getApplicationContext(), notification);
			r.play();
		}
		if(settings.vibration.equals("open")){
			Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
	         long[] pattern = {100, 400, 100, 400}; 
	        vibrator.vibrate(pattern, -1);
		}
	}

	public static final void clearIconDisplay(){
		JPushInterface.clearAllNotifications(MyApplication.getInstance());//系统栏消息清零
		BadgeUtil.resetBadgeCount(MyApplication.getInstance());//系统icon清零
	}
	public static final void resetMessage(){
		Logg.e("MessageCenter", "resetMessage");
		new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance()).clear();
		clearIconDisplay();
		EventBus.getDefault().post(new SystemMessageEvent());
	}
	public static final int getMessageCount(){
		Logg.e("MessageCenter", "getMessageCount");
		StorageUtil<SystemMessage> mStorageUtil=new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance());
		List<SystemMessage> mList=mStorageUtil.getItems();
		return mList.size();
	}
	
	/**
	 * 设置别名
	 */
	public static final void setAliasAndTags(String alias) {
		if(alias!=null){
	        TagAliasCallback mAliasCallback =new TagAliasCallback() {
	            @Override
	            public void gotResult(int code, String alias, Set<String> tags) {
	                switch (code) {
	                    case 0:
	                    	Logg.e("xxx", "Set tag and alias success alias="+alias);
	                        break;
	                    case 6002:
	                    	Logg.e("xxx", "Failed to set alias and tags due to timeout. Try again after 60s.");
	                        break;
	                    default:
	                    	Logg.e("xxx", "Failed with errorCode = " + code);
	                }
	            }
	        };
	        String s=alias.replace("-", "");
	        Set<String> sets=new HashSet<String>();
	        sets.add("debug");
	        JPushInterface.setAliasAndTags(MyApplication.getInstance().getApplicationContext(), s, sets, mAliasCallback);
		}
    }

	

	
	
}
