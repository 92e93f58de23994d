/*
 * Two-step phone number change on one screen. The first step formats and checks the new number,
 * then creates a SecurityCodeView that asks the server, through SendCodeHttp, to send a code. A
 * reply with code 1 locks the number, hides the next button and reveals the code area. The second
 * step sends the stored number and the typed code to SetPhoneHttp. On success it writes the number
 * into the cached User and posts a UserInfoModify event.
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
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.SendCodeHttp;
import com.galnelor.aino.http.SetPhoneHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.SecurityCodeView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改手机号：输入新手机号 → 下一步发送验证码(flag "changemobile") → 输入验证码确认
 */
public class UserInfoModifyPhone1Activity extends BaseSlidingActivity {

	private EditText edit_phone;
	private Button phone_next;
	private EditText input_security_code;
	private SecurityCodeView codeView;
	/**
	 * Digits-only number captured when next is tapped. modify_phone_ok sends this value, not the
	 * current field text.
	 */
	private String phone;

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyPhone1Activity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_phone1);
		((TextView) findViewById(R.id.title)).setText(R.string.modify_phone_title);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		phone_next = (Button) findViewById(R.id.phone_next);
		// 手机号显示为 xxx-xxxx-xxxx，13 个字符时下一步可用
		TextHelp.checkInput(edit_phone, (ImageView) findViewById(R.id.delete), phone_next, 13);
		TextHelp.setPhoneEditRule(edit_phone, phone_next);

		final View code_layout = findViewById(R.id.code_layout);
		// Hidden until a code has been sent, so the confirm button can't be reached before phone
		// holds a value.
		code_layout.setVisibility(View.GONE);
		input_security_code = (EditText) findViewById(R.id.input_security_code);
		Button modify_phone_ok = (Button) findViewById(R.id.modify_phone_ok);
		// Confirm stays disabled until the code reaches SecurityCodeView.codeLength characters.
		// The null argument means this field has no delete icon.
		TextHelp.checkInput(input_security_code, null, modify_phone_ok, SecurityCodeView.codeLength);

		phone_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dashes come from the display format: 13 characters less 2 dashes leaves the
				// 11 digits sent as "phone".
				phone = edit_phone.getText().toString().replace("-", "");
				// The code is sent as soon as the code view starts; the number is locked once it was sent.
				codeView = new SecurityCodeView(UserInfoModifyPhone1Activity.this, findViewById(R.id.security_code));
				codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
					@Override
					public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
						MyHttpParams params = new MyHttpParams();
						params.put("phone", phone);
						params.put("flag", SecurityCodeView.changemobile);
						WaitDialog.build(UserInfoModifyPhone1Activity.this).show();
						new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
							@Override
							public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
								WaitDialog.dis();
								// Only code 1 counts as sent. On any other code the number stays
								// editable and the next button stays visible, so the number can be
								// corrected and sent again.
								if (response.code == 1) {
									edit_phone.setEnabled(false);
									phone_next.setVisibility(View.GONE);
									code_layout.setVisibility(View.VISIBLE);
								}
								// GetCodeFinish receives the same success test as the branch
								// above, on failure too.
								listener.GetCodeFinish(response.code == 1);
							}
						}, UserInfoModifyPhone1Activity.this);
					}
				});
			}
		});

		modify_phone_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitDialog.build(UserInfoModifyPhone1Activity.this).show();
				MyHttpParams params = new MyHttpParams();
				params.put("phone", phone);
				params.put("code", input_security_code.getText().toString());
				new SetPhoneHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse response, Boolean isSuccess) {
						WaitDialog.dis();
						if (isSuccess != null && isSuccess) {
							// The cached User is updated only if one is stored; the event is
							// posted either way.
							StorageUtil<User> userUtil = new StorageUtil<User>(User.class, MyApplication.getInstance());
							User user = userUtil.getItem();
							if (user != null) {
								user.phone = phone;
								userUtil.save(user);
							}
							// Posted after saving, so subscribers that read the stored User see
							// the new number.
							EventBus.getDefault().post(new UserInfoModify());
							MyToast.show(R.string.modify_phone_success);
							finish();
						}
					}
				}, UserInfoModifyPhone1Activity.this);
			}
		});
	}

	@Override
	protected void onStop() {
		// The static SecurityCodeView.onStop takes the activity. It is called only once a code
		// view exists, that is, after next was tapped at least once.
		if (codeView != null) {
			SecurityCodeView.onStop(this);
		}
		super.onStop();
	}
}
