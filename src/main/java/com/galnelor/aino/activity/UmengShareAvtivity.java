/*
 * Test screen with one button that shares fixed content through ShareUtil. The click passes the
 * activity, the test URL, text and title string resources, and a null last argument.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.util.ShareUtil;

/**
 * 分享测试页（TestActivity 打开），通过 ShareUtil 分享
 */
public class UmengShareAvtivity extends BaseSlidingActivity {

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UmengShareAvtivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umeng_share);
		((TextView) findViewById(R.id.title)).setText(R.string.share_test_title);
		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The strings are resolved from resources at tap time, so the shared content
				// follows the current locale.
				ShareUtil.getInstance(UmengShareAvtivity.this).share(UmengShareAvtivity.this,
						getString(R.string.share_test_url), getString(R.string.share_test_text),
						getString(R.string.share_test_title), null);
			}
		});
	}
}
