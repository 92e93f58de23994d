/*
 * Base for main-screen tab fragments. Each instance is subscribed to the default EventBus from
 * onCreate until onDestroy, so SystemMessageEvent posts reach onEventMainThread on the main thread
 * while the fragment exists.
 */
package com.galnelor.aino.fragment;

import android.os.Bundle;

import com.galnelor.aino.eventBus.SystemMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 首页各 tab 的 Fragment 基类，存活期间注册 EventBus 接收新消息事件
 */
public abstract class BaseMainFragment<T> extends BaseFragment<Object> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 有新消息时调用
     */
    public void onEventMainThread(SystemMessageEvent event) {
    }
}
