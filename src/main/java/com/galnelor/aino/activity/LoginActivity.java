/*
 * Collects a phone number and asks the server which sign-in path that number needs. The input
 * helpers manage the next button and the number format, and the keyboard listener scrolls the form
 * so the button stays visible. The reply type sends the user to the security-code screen for 0 or
 * 2, or to the password screen for 1.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetUserInfoHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.SoftInputView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class LoginActivity extends BaseProcessActivity {

	private EditText login_input_mobile;
	private Button login_next_btn;
	private ImageView delete;
	private ScrollView scroll;
	private String phone;

	/**
	 * 打开新的Activity
	 * 
	 * @param fatherActivity
	 */
	public static final void startActivity(Context fatherActivity) {

		Intent intent = new Intent();
		intent.setClass(fatherActivity, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this overload start the screen from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fatherActivity.startActivity(intent);
	}
	
	/**
	 * For callers that expect a result: the login outcome comes back to the caller's
	 * onActivityResult with request code 12.
	 */
	public static final void startActivity(BaseProcessActivity fatherActivity) {

		Intent intent = new Intent();
		intent.setClass(fatherActivity, LoginActivity.class);
		fatherActivity.startActivityForResult(intent, 12);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		SoftInputView softinput_view=(SoftInputView) findViewById(R.id.softinput_view);
		scroll = (ScrollView) findViewById(R.id.scroll);
		softinput_view.setOnSizeChangedListener(new SoftInputView.OnSizeChangedListener() {
			@Override
			public void onSizeChanged( boolean SoftInputOpen ) {
				if(SoftInputOpen){
					// Posting delays the scroll until the resized layout is done, so fullScroll
					// reaches the new bottom.
					scroll.post(new Runnable() {
						public void run() {
							scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});

		login_input_mobile = (EditText) findViewById(R.id.login_input_mobile);
		login_next_btn  = (Button) findViewById(R.id.login_next_btn);
		ImageView delete   = (ImageView) findViewById(R.id.delete);
		TextHelp.checkInput(login_input_mobile, delete, login_next_btn, 13);
		TextHelp.setPhoneEditRule(login_input_mobile, login_next_btn);

		login_next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				WaitDialog.build(LoginActivity.this).show();

                // Dashes in the entered text are removed before sending; for example "1-2-3"
                // becomes "123".
                final String	phone =login_input_mobile.getText().toString().replace("-", "");

                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                new GetUserInfoHttp().start(params, new BaseHttp.OnResponseListener<Integer>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Integer type) {
						// The wait dialog closes on every reply; a type other than 0, 1 or 2
						// leaves the user on this screen.
						WaitDialog.dis();
                        if (type == 0 || type==2) {
                            LoginSecurityCodeActivity.startActivity(LoginActivity.this, phone, type);
                        } else if (type == 1) {
                            LoginPasswordActivity.startActivity(LoginActivity.this, phone);
                        }
                    }
                }, LoginActivity.this);

			}
		});

	}

}
