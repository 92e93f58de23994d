/*
 * Logs in with the phone number passed in the Intent and a typed password through LoginHttp,
 * calling finishAll when the server answers with code 1. The phone is shown in the description
 * text and is also handed to LoginFindPasswordActivity when the forgot-password link is tapped, so
 * both screens work on one number. TextHelp sets up the password field, eye icon, clear icon and
 * login button together.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.LoginHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class LoginPasswordActivity extends BaseProcessActivity {

    private EditText edit_password;
    private Button password_login;
    private ImageView edit_eye;
    private ImageView edit_delete;
    private TextView password_forget_password;

    /**
     * Holds the same key string as the one LoginFindPasswordActivity uses; each screen reads only
     * the extra its own starter wrote.
     */
    private static String phoneTAG = "phoneTAG";


    public static final void startActivity(BaseProcessActivity fatherActivity, String phone) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginPasswordActivity.class);
        intent.putExtra(phoneTAG, phone);
        // Started for a result with request code 11, the same code the other login steps use.
        fatherActivity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        ((TextView) findViewById(R.id.title)).setText(R.string.password_title);
        TextView des_text = (TextView) findViewById(R.id.des_text);
        // Declared final so the two click listeners below can capture it.
        final String phone = getIntent().getStringExtra(phoneTAG);
        String stringFormat = getResources().getString(R.string.password_text);
        // Reads the same extra a second time, so the value formatted here equals phone.
        String sFinal = String.format(stringFormat, getIntent().getStringExtra(phoneTAG));
        des_text.setText(sFinal);
        edit_password = (EditText) findViewById(R.id.edit_password);
        password_login = (Button) findViewById(R.id.password_login);
        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);
        TextHelp.passwordViewInit(edit_password, edit_eye, edit_delete, password_login);
        password_login.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WaitDialog.build(LoginPasswordActivity.this).show();
                        MyHttpParams params = new MyHttpParams();
                        params.put("phone", phone);
                        params.put("password", edit_password.getText().toString());
                        new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
                            @Override
                            public void onResponseListener(MyHttpResponse response, User cacheUser) {
                                WaitDialog.dis();
                                // Only code 1 acts; for any other code the dialog is closed and
                                // the screen stays open.
                                if (response.code == 1) {
                                    Log.e(TAG, "onResponseListener: " + response.info);
                                    finishAll();
                                }
                            }
                        }, LoginPasswordActivity.this);
                    }
                }
        );

        password_forget_password = (TextView) findViewById(R.id.password_forget_password);
        password_forget_password.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reset screen is started normally rather than for a result, so this
                        // screen stays beneath it.
                        LoginFindPasswordActivity.startActivity(LoginPasswordActivity.this, phone);
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
