package com.galnelor.aino.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 可右滑返回的基类：整个界面向右滑出后关闭
 */
public class BaseSlidingActivity extends FragmentActivity {

    protected String TAG;
    private AHelp help;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = new AHelp();
        TAG = help.onCreate(this, savedInstanceState);
        help.initStatus(this);
        // 右滑把界面滑出后关闭
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                finish();
            }
        });
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        help.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        help.onPause(this);
    }

    @Override
    protected void onDestroy() {
        help.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        help.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        help.onRestoreInstanceState(this, savedInstanceState);
    }
}
