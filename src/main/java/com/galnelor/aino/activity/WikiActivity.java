/*
 * Hosts the health wiki fragment as a screen of its own and turns the title bar's left control
 * into a back button.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;

/**
 * 健康百科，页面内容是布局里的 WikiFragment
 */
public class WikiActivity extends BaseSlidingActivity {

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, WikiActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment comes from the layout, so its view (and its title bar) exists after this call.
		setContentView(R.layout.activity_wiki);
		// WikiFragment hides the title bar's left control (it was a main tab); here it is the back control.
		ImageView title_menu = (ImageView) findViewById(R.id.title_menu);
		title_menu.setImageResource(R.drawable.icon_title_back);
		title_menu.setVisibility(View.VISIBLE);
		// The tap is passed to onBackButtonClick from the base activity. The icon, visibility and
		// listener must be set after setContentView, once the fragment has set up the title bar.
		title_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonClick(v);
			}
		});
	}
}
