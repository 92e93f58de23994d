/*
 * Lets an activity be closed by swiping its whole content aside. onCreate attaches a SlidingMenu
 * over the content, and when the menu reports fully open the activity finishes. Subclasses can
 * tune the menu through getSlidingMenu.
 */
package com.galnelor.aino.activity.base;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 可右滑返回的基类：整个界面向右滑出后关闭
 */
public class BaseSlidingActivity extends BaseFragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 右滑把界面滑出后关闭
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Fully open means the content has been slid completely out, so there is nothing
                // left to show.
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
}
