/*
 * Lets the user set a password for the phone number held by the cached User, sending both through
 * ConfigPasswordHttp and closing the screen when the server answers true. The phone is read from
 * StorageUtil once in onCreate and kept in a field that the click listener reads later. The
 * top-right text closes the screen without sending anything, and the title menu icon is hidden.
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
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ConfigPasswordHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

public class LoginConfigPasswordActivity extends BaseSlidingActivity {

    private EditText edit_password;
    private ImageView edit_eye;
    private ImageView edit_delete;
    private Button config_password;

    /**
     * Stays null when no User is cached, and that null is then what the request carries.
     */
    private String phone;

    public static final void startActivity(Activity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginConfigPasswordActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_configpassword);
        ((TextView) findViewById(R.id.title)).setText(R.string.config_password_title);

        TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
        top_right_text.setText("跳过");
        top_right_text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        ImageView title_menu = (ImageView) findViewById(R.id.title_menu);
        title_menu.setVisibility(View.GONE);

        edit_password = (EditText) findViewById(R.id.edit_password);
        config_password = (Button) findViewById(R.id.config_password);
        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);
        // TextHelp wires the password field to its eye icon, clear icon and submit button, with
        // the same call the other password screens make.
        TextHelp.passwordViewInit(edit_password, edit_eye, edit_delete, config_password);

        StorageUtil<User> storageUtil = new StorageUtil(User.class, MyApplication.getInstance());
        User user = storageUtil.getItem();
        if (user != null) {
            // Captured once here, so a User saved after this screen was created is not seen by the
            // request.
            phone = user.phone;
        }


        config_password.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No check in this activity runs before the request; the password is read
                        // from the field at click time.
                        WaitDialog.build(LoginConfigPasswordActivity.this).show();
                        MyHttpParams params = new MyHttpParams();
                        params.put("phone", phone);
                        params.put("password", edit_password.getText().toString());
                        new ConfigPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                            @Override
                            public void onResponseListener(MyHttpResponse response, Boolean bool) {
                                // Dismissed before the answer is inspected, so the dialog closes
                                // whatever the result; when the answer is not true the screen
                                // stays open.
                                WaitDialog.dis();
                                if (bool) {
                                    finish();
                                }
                            }
                        }, LoginConfigPasswordActivity.this);

                    }
                }
        );
    }
}
