/*
 * Shared lifecycle helper that activity base classes create in onCreate and call from their
 * matching callbacks. It locks the screen to portrait, reports page start and end to the analytics
 * wrapper, tints the status bar on request, and carries intent extras through saved state.
 * onSaveInstanceState copies the extras into the bundle, and onCreate or onRestoreInstanceState
 * merge them back into the intent.
 */
package com.galnelor.aino.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galnelor.aino.R;
import com.galnelor.aino.util.UmengAgent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class AHelp {

    /**
     * Merging the saved bundle into the intent lets code that reads getIntent() extras see the
     * saved values after the activity is recreated. Returns the helper's simple class name, which
     * callers store as TAG.
     */
    public String onCreate(Activity activity, Bundle savedInstanceState) {
        //设置为竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (activity.getIntent() != null && savedInstanceState != null) {
            activity.getIntent().putExtras(savedInstanceState);
        }
        return getClass().getSimpleName();
    }

    public void initStatus(Activity activity) {
        // Create an instance of SystemBarTintManager
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.tabbar_blue));
    }

    protected void onDestroy() {

    }

    protected void onResume(Activity activity) {
        // Page start is reported before the session resume, and onPause reports page end before
        // the pause, so each page span sits inside a resumed session.
        UmengAgent.onPageStart(getClass().getSimpleName());
        UmengAgent.onResume(activity);
    }

    protected void onPause(Activity activity) {
        UmengAgent.onPageEnd(getClass().getSimpleName());
        UmengAgent.onPause(activity);
    }

    /**
     * Bundle.putAll copies every intent extra into outState and overwrites any key outState
     * already holds under the same name.
     */
    protected void onSaveInstanceState(Activity activity, Bundle outState) {
        if (outState != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            outState.putAll(activity.getIntent().getExtras());
        }
    }

    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activity.getIntent() != null && savedInstanceState != null) {
            activity.getIntent().putExtras(savedInstanceState);
        }
    }

}
