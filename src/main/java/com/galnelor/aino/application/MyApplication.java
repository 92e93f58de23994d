/*
 * Process-wide Application that stores itself in a static field for getInstance(), initializes the
 * core module and the push SDK, and records the network state once. On first run it stores default
 * Settings with update, sound and vibration all set to "open". Later runs find the saved Settings
 * and leave them unchanged.
 */
package com.galnelor.aino.application;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.galnelor.aino.bean.Settings;
import com.galnelor.aino.util.NetUtil;
import com.library.jpush.Jpush;
import com.module.core.init.CoreInit;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApplication mContext;

    /**
     * Captured once by initData at startup; nothing in this class refreshes it.
     */
    public static  int mNetWorkState;
    public static MyApplication getInstance(){
        return mContext;
    }

    public static boolean hasReceived;

    public static Bundle bundle;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = MyApplication.this;
        Logg.d(TAG, "onCreate");

        Log.e(TAG, "onCreate: ---------" );

        CoreInit.init(this);
        new Jpush(this);//初始化sdk
        initData();


        // Reads through getInstance, so this must stay after mContext is assigned.
        StorageUtil<Settings> storageUtil = new StorageUtil<Settings>(Settings.class, MyApplication.getInstance());
        Settings settings = storageUtil.getItem();
        if (settings == null) {
            settings = new Settings();
            settings.update = "open";
            settings.sound = "open";
            settings.vibration = "open";
            storageUtil.save(settings);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logg.d(TAG, "onTerminate");
    }

    public void initData(){
        mNetWorkState = NetUtil.getNetworkState(this);
    }
}
