/*
 * Collects a display name after login and sends it to the server through SendInfoHttp. Once the
 * server confirms, it stores the name in the cached User and moves on to the password-setup
 * screen. The User is loaded once from StorageUtil in onCreate and captured by the button's click
 * listener, so the prefilled name, the edit and the save all act on that one object. The top-right
 * text skips the name step and goes straight to password setup without sending anything.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.SendInfoHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.SecurityCodeView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

public class LoginConfigInformationActivity extends BaseProcessActivity {
    private EditText m_name;
    private Button security_code_login;
    private static final String PhoneTAG = "PhoneTAG";
    private static final String TypeTAG = "TypeTAG";
    private int type;

    /**
     * Starts this screen for a result with request code 11, storing type under TypeTAG.
     */
    public static final void startActivity(BaseProcessActivity fatherActivity,
                                           String type) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginConfigInformationActivity.class);
        intent.putExtra(TypeTAG, type);
        fatherActivity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_information);
        ((TextView) findViewById(R.id.title)).setText(R.string.config_information_title);

        StorageUtil<User> storageUtil = new StorageUtil(User.class, MyApplication.getInstance());
        // getItem can return null when nothing is cached; every use of user below is guarded, so
        // the screen then shows an empty name and sends the typed name without storing it.
        final User user = storageUtil.getItem();

        // Defaults to 0 when no int extra is found under TypeTAG.
        type = getIntent().getIntExtra(TypeTAG, 0);
        TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
        top_right_text.setText(R.string.config_password_gotohome);
        top_right_text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAll();
                        LoginConfigPasswordActivity.startActivity(LoginConfigInformationActivity.this);
                    }
                }
        );
        m_name = (EditText) findViewById(R.id.input_name);
        if (user != null) {
            m_name.setText(user.name);
        }
        security_code_login = (Button) findViewById(R.id.security_code_login);
        ImageView delete_name = (ImageView) findViewById(R.id.delete_name);

        // Hands the name field, its clear icon and the submit button to the shared
        // TextHelp.checkInput helper with 1 as the last argument; the code-login screen gives the
        // same helper SecurityCodeView.codeLength in that position.
        TextHelp.checkInput(m_name, delete_name, security_code_login, 1);

        security_code_login.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the name is empty, checkInput shows a toast and returns false, so
                        // no wait dialog is shown and no request is started.
                        if (checkInput()) {
                            // The name is set on the cached User, if any, before the request, but it
                            // is written to storage only when the request reports success.
                            if (user != null) {
                                user.name = m_name.getText().toString();
                            }
                            WaitDialog.build(LoginConfigInformationActivity.this).show();
                            MyHttpParams params = new MyHttpParams();
                            params.put("name", m_name.getText().toString());
                            new SendInfoHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                                @Override
                                public void onResponseListener(MyHttpResponse response, Boolean bool) {
                                    // The dialog is dismissed before the result is checked, so it
                                    // closes on failure too; on failure the screen simply stays
                                    // open for another attempt.
                                    WaitDialog.dis();
                                    // A null result is treated like false.
                                    if (bool != null && bool) {
                                        if (user != null) {
                                            // Until this save runs, the in-memory user already
                                            // holds the new name while the stored copy still has
                                            // the old one.
                                            new StorageUtil(User.class, MyApplication.getInstance()).save(user);
                                        }
                                        finishAll();
                                        LoginConfigPasswordActivity.startActivity(LoginConfigInformationActivity.this);
                                    }
                                }
                            }, LoginConfigInformationActivity.this);
                        }

                    }
                }
        );
    }

    /**
     * Only an empty name fails. TextUtils.isEmpty checks for null or zero length only, so a name
     * of a single space, " ", passes and is sent as it is.
     */
    private boolean checkInput() {
        boolean checkOK = true;

        String name = m_name.getText().toString();
        boolean nameIsOk = !TextUtils.isEmpty(name);
        if (!nameIsOk) {
            checkOK = false;
            MyToast.show(getString(R.string.please_inputname));
        }
        return checkOK;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Calls the SecurityCodeView.onStop hook with this activity before the framework's onStop,
        // the same order the other code screens use.
        SecurityCodeView.onStop(this);
        super.onStop();
    }
}
