/*
 * Plain Activity base that creates an AHelp in onCreate and forwards the lifecycle and saved-state
 * callbacks to it. Subclasses get the portrait lock, analytics paging and intent-extra restore,
 * but not status bar tinting.
 */
package com.galnelor.aino.activity.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity {

	protected String TAG;

	/**
	 * Protected so subclasses can call other helper methods such as initStatus; it is null until
	 * onCreate has run.
	 */
	protected AHelp help;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new AHelp();
		TAG = help.onCreate(this, savedInstanceState);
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
		// Helper cleanup runs before super.onDestroy.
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
