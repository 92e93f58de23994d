/*
 * Collects free-text feedback and posts it with FeedbackHttp. The send button trims the text and
 * rejects it if empty, then shows the wait dialog until the response arrives. Only a true result
 * closes the screen.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.FeedbackHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseSlidingActivity {

	/**
	 * Read only when send is tapped; its text is not stored anywhere else.
	 */
	private EditText feedback_edit;

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, FeedbackActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.title)).setText(R.string.feedback_title);
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		Button feedback_send = (Button) findViewById(R.id.feedback_send);
		feedback_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means text made only of spaces or line breaks counts as empty and
				// is never sent.
				String content = feedback_edit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					MyToast.show(R.string.feedback_empty);
					return;
				}
				WaitDialog.build(FeedbackActivity.this).show();
				MyHttpParams params = new MyHttpParams();
				params.put("content", content);
				new FeedbackHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse response, Boolean isSuccess) {
						WaitDialog.dis();
						// A null or false result only dismisses the dialog. The typed text stays
						// in place so it can be sent again.
						if (isSuccess != null && isSuccess) {
							MyToast.show(R.string.feedback_success);
							finish();
						}
					}
				}, FeedbackActivity.this);
			}
		});
	}
}
