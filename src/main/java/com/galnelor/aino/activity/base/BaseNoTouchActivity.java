/*
 * Extends BaseActivity only to add status bar tinting once the base onCreate has created the
 * helper.
 */
package com.galnelor.aino.activity.base;

import android.os.Bundle;

public class BaseNoTouchActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		help.initStatus(this);
	}


}
