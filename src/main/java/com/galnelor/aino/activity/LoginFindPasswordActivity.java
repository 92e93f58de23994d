/*
 * Resets the password for the phone number passed in the Intent, then logs in with it.
 * SecurityCodeView drives sending a code through SendCodeHttp, and the confirm button posts phone,
 * entered code and new password to FindPasswordHttp. A true answer posts message 1 to the handler.
 * The handler reuses the phone field and the same password field to call LoginHttp, then opens
 * MainActivity on success or closes this screen on failure. A wait dialog is shown before each
 * request and dismissed first in each response callback.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.FindPasswordHttp;
import com.galnelor.aino.http.LoginHttp;
import com.galnelor.aino.http.SendCodeHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.SecurityCodeView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class LoginFindPasswordActivity extends BaseSlidingActivity {

    private EditText edit_new_password;
    private Button find_password_ok;

    private EditText input_security_code;
    private ImageView edit_eye;
    private ImageView edit_delete;
    /**
     * Set from the Intent in onCreate and read by the code request, the reset request and the
     * handler's login, so all three target the same number.
     */
    private String phone;

    private static final String phoneTAG = "phoneTAG";

    public static final void startActivity(Activity fatherActivity, String phone) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginFindPasswordActivity.class);
        intent.putExtra(phoneTAG, phone);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_findpassword);

        edit_new_password = (EditText) findViewById(R.id.edit_password);
        input_security_code = (EditText) findViewById(R.id.input_security_code);
        find_password_ok = (Button) findViewById(R.id.find_password_ok);
        TextView des_text = (TextView) findViewById(R.id.des_text);

        ((TextView) findViewById(R.id.title)).setText(R.string.find_password_title);

        phone = getIntent().getStringExtra(phoneTAG);
        String stringFormat = getResources().getString(R.string.find_password_text);
        // find_password_text is used as a format string whose first placeholder receives the
        // phone.
        String sFinal = String.format(stringFormat, phone);
        des_text.setText(sFinal);
        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);

        SecurityCodeView codeView = new SecurityCodeView(this, findViewById(R.id.security_code));
        // sendAction runs when SecurityCodeView asks for a code to be sent; the listener it
        // receives is told the outcome from the response callback, after the dialog is dismissed.
        codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
            @Override
            public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                // The flag is FindType here, whereas the code-login screen sends LoginType with
                // the same request.
                params.put("flag", SecurityCodeView.FindType);
                WaitDialog.build(LoginFindPasswordActivity.this).show();
                new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                        WaitDialog.dis();
                        // Only response code 1 reports success; any other code, for example 0, is
                        // passed on as false.
                        listener.GetCodeFinish(response.code == 1);
                    }
                }, LoginFindPasswordActivity.this);
            }
        });
        TextHelp.passwordViewInit(edit_new_password, edit_eye, edit_delete, find_password_ok);

        find_password_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WaitDialog.build(LoginFindPasswordActivity.this).show();
                        MyHttpParams params = new MyHttpParams();
                        params.put("phone", phone);
                        params.put("code", input_security_code.getText().toString());
                        params.put("password", edit_new_password.getText().toString());
                        new FindPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                            @Override
                            public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                                WaitDialog.dis();
                                // On success the login is not started inline but handed to the
                                // handler as message 1; otherwise the dialog is already gone and
                                // the screen stays for another try.
                                if (aBoolean) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }, LoginFindPasswordActivity.this);
                    }
                }
        );
    }

    // Logs in with the new password once it has been reset
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what == 1 is handled; any other message falls through the switch and does
            // nothing.
            switch (msg.what) {
                case 1:

                    WaitDialog.build(LoginFindPasswordActivity.this).show();
                    MyHttpParams params = new MyHttpParams();
                    params.put("phone", phone);
                    // The password is read from the field again here, so it is the text just sent
                    // to FindPasswordHttp unless the field changed in between.
                    params.put("password", edit_new_password.getText().toString());
                    new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
                        @Override
                        public void onResponseListener(MyHttpResponse response, User cacheUser) {
                            WaitDialog.dis();
                            // Code 1 opens the main screen from the application context and leaves
                            // this screen open; any other code closes this screen.
                            if (response.code == 1) {
                                Log.e(TAG, "onResponseListener: " + response.info);
                                MainActivity.startActivity(getApplication());
                            } else {
                                finish();
                            }
                        }
                    }, LoginFindPasswordActivity.this);
                    break;
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Calls the SecurityCodeView.onStop hook with this activity before the framework's onStop,
        // matching the other code screens.
        SecurityCodeView.onStop(this);
        super.onStop();
    }
}
