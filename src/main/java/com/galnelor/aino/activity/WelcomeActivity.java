/*
 * Start screen. It keeps a launch bundle that names a target page and waits for
 * ProjectConfig.init. It then opens either the main screen or the first-run guide, and closes
 * itself so back does not return to it.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.application.ProjectConfig;

/**
 * 启动页：加载百科列表后，首次运行进入引导页，之后直接进入主页。
 * 启动时带的 pageName/orderId 交给 MyApplication.bundle，由 MainActivity 打开对应页面。
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		Bundle extras = getIntent().getExtras();
		// Only extras with a pageName replace MyApplication.bundle. hasReceived is reset so the
		// new bundle counts as not yet handled.
		if (extras != null && extras.getString("pageName") != null) {
			MyApplication.bundle = extras;
			MyApplication.hasReceived = false;
		}

		ProjectConfig.init(new ProjectConfig.CallBack() {
			@Override
			public void onCallback() {
				if (UserGuideUtil.isUserGuideShowed(WelcomeActivity.this)) {
					MainActivity.startActivity(WelcomeActivity.this);
				} else {
					GuideActivity.startActivity(WelcomeActivity.this, true, 0);
				}
				// Finishing in the callback keeps this screen, and its layout, up until the config
				// load completes.
				finish();
			}
		});
	}

	/**
	 * 记录引导页是否已看过
	 */
	public static class UserGuideUtil {
		private static final String NAME = "user_guide";
		private static final String KEY = "showed";

		/**
		 * Defaults to false, so a fresh install, or cleared app data, shows the guide.
		 */
		public static boolean isUserGuideShowed(Context context) {
			return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY, false);
		}

		public static void updateUserGuideShowed(Context context) {
			SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY, true);
			// apply writes to disk in the background, but the new value is visible at once to
			// later reads in this process.
			editor.apply();
		}
	}
}
