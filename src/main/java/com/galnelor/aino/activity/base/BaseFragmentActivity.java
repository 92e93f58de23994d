/*
 * FragmentActivity base with the same helper wiring as BaseAppCompatActivity. An AHelp built in
 * onCreate sets portrait, tints the status bar, tracks page start and end, and copies intent
 * extras into and out of saved state.
 */
package com.galnelor.aino.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected String TAG;
    private AHelp help;

    /**
     * Only delegates to the default back handling, so subclasses can override this to intercept
     * back presses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = new AHelp();
        TAG = help.onCreate(this, savedInstanceState);
        help.initStatus(this);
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
        // Helper cleanup runs before super.onDestroy, matching the other base activities.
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
