/*
 * Changes the account password. The old password and the new one are sent to SetPasswordHttp
 * exactly as typed. TextHelp.passwordViewInit ties the new-password field to its eye and delete
 * icons and to the confirm button. This class makes no length or match check of its own.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.SetPasswordHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 修改密码：原密码（没设过密码可不填）和新密码
 */
public class UserInfoModifyPasswordActivity extends BaseSlidingActivity {

	/**
	 * Read only when confirm is tapped. An empty old password is sent as an empty string, not left
	 * out.
	 */
	private EditText edit_old_password;
	private EditText edit_password;

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyPasswordActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_password);
		((TextView) findViewById(R.id.title)).setText(R.string.info_modify_password_title);
		edit_old_password = (EditText) findViewById(R.id.edit_old_password);
		edit_password = (EditText) findViewById(R.id.edit_password);
		Button modify_password_ok = (Button) findViewById(R.id.modify_password_ok);
		TextHelp.passwordViewInit(edit_password, (ImageView) findViewById(R.id.edit_eye),
				(ImageView) findViewById(R.id.edit_delete), modify_password_ok);

		modify_password_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog goes up before the request and is dismissed first in the callback,
				// whatever the result.
				WaitDialog.build(UserInfoModifyPasswordActivity.this).show();
				MyHttpParams params = new MyHttpParams();
				params.put("oldPassword", edit_old_password.getText().toString());
				params.put("password", edit_password.getText().toString());
				new SetPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse response, Boolean isSuccess) {
						WaitDialog.dis();
						// On failure BaseHttp has shown the server's message; the screen stays.
						if (isSuccess != null && isSuccess) {
							// Only an explicit true shows the success toast and closes the screen;
							// a null result counts as failure.
							MyToast.show(R.string.modify_password_success);
							finish();
						}
					}
				}, UserInfoModifyPasswordActivity.this);
			}
		});
	}
}
