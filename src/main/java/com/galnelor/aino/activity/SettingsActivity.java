/*
 * Shows a screen titled "推荐好友" with a share icon in the top-right corner and the app's version
 * text. Tapping the icon hides the navigation bar on the root layout and passes a download link, a
 * description and a title to ShareUtil. The version line is built once in onCreate from the
 * package's versionName.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.bean.Settings;
import com.galnelor.aino.util.ShareUtil;
import com.galnelor.aino.view.SwitchView;
import com.module.core.storage.StorageUtil;

public class SettingsActivity extends BaseSlidingActivity {


	private SwitchView update_switch;
	private SwitchView vibration_switch;
	private SwitchView sound_switch;
	private StorageUtil<Settings> storageUtil;
	private Settings settings;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, SettingsActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		TextView title  = (TextView) findViewById(R.id.title);
		title.setText("推荐好友");
		ImageView top_right = (ImageView) findViewById(R.id.top_right_image);
		top_right.setImageResource(R.drawable.icon_share);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
				// The navigation bar is hidden before the share panel opens, so the panel draws
				// over the full screen height.
				root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				ShareUtil.getInstance(SettingsActivity.this).share(SettingsActivity.this,"http://203.0.113.10/appdownload.html","禾悦体检，您身边的健康服务专家", "禾悦体检",null);
			}
		});
		TextView versionTextView = (TextView) findViewById(R.id.version);
		try {
			PackageManager manager = getPackageManager();
			String packageName = getPackageName();
			// This looks up the app's own package by name with flags 0, which is enough to read
			// versionName.
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			String versionFormat = getResources().getString(R.string.about_version);
			// The about_version resource is a format string, and versionName fills its
			// placeholder. If the lookup fails, the exception is only printed and the text view
			// keeps its layout text.
			String versionText = String.format(versionFormat, info.versionName);
			versionTextView.setText(versionText);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
}
