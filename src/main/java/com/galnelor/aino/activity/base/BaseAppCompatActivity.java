/*
 * AppCompatActivity counterpart of BaseActivity: it builds its own AHelp in onCreate, also tints
 * the status bar, and forwards the resume, pause, destroy and saved-state callbacks to the helper.
 */
package com.galnelor.aino.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {

    protected String TAG;
    /**
     * Private, so subclasses cannot reach the helper; it is created in onCreate and is null before
     * that.
     */
    private AHelp help;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = new AHelp();
        TAG = help.onCreate(this,savedInstanceState);
        // Tinting is applied on every creation, including recreation after the activity was
        // destroyed.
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
        help.onRestoreInstanceState(this,savedInstanceState);
    }
}
