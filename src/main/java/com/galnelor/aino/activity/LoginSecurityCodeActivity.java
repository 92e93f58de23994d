/*
 * Logs in with a one-time code sent to the phone number passed in the Intent. SecurityCodeView
 * drives sending the code through SendCodeHttp with the LoginType flag. TextHelp ties the code
 * field to the login button using SecurityCodeView.codeLength, and the button posts phone and code
 * to LoginHttp. On code 1, a returned User whose freshUser is "1" goes on to
 * LoginConfigInformationActivity; any other result goes through finishAll to password setup. The
 * type extra only picks which prompt text is shown.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.LoginHttp;
import com.galnelor.aino.http.SendCodeHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.SecurityCodeView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class LoginSecurityCodeActivity extends BaseProcessActivity {

    private EditText input_security_code;
    private Button security_code_login;
    private static final String PhoneTAG = "PhoneTAG";
    private static final String TypeTAG = "TypeTAG";
    private int type;

    /**
     * Starts this screen for a result with request code 11, storing phone and type under their
     * keys.
     */
    public static final void startActivity(BaseProcessActivity fatherActivity,
                                           String phone, int type) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginSecurityCodeActivity.class);
        intent.putExtra(PhoneTAG, phone);
        intent.putExtra(TypeTAG, type);
        fatherActivity.startActivityForResult(intent, 11);
    }

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_security_code);
        ((TextView) findViewById(R.id.title)).setText(R.string.security_code_title);
        phone = getIntent().getStringExtra(PhoneTAG);
        // A missing type defaults to 0, which selects the registration prompt below.
        type = getIntent().getIntExtra(TypeTAG, 0);
        TextView security_code_text = (TextView) findViewById(R.id.security_code_text);
        String stringFormat = getResources().getString(R.string.security_code_text);
        // For example, type 0 uses security_code_text_reg and type 1 keeps security_code_text; the
        // chosen format then receives the phone as its argument.
        if (type == 0) {
            stringFormat = getResources().getString(R.string.security_code_text_reg);
        }
        String sFinal = String.format(stringFormat, phone);
        security_code_text.setText(sFinal);

        SecurityCodeView codeView = new SecurityCodeView(this, findViewById(R.id.security_code));
        codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
            @Override
            public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                params.put("flag", SecurityCodeView.LoginType);
                WaitDialog.build(LoginSecurityCodeActivity.this).show();
                new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                        WaitDialog.dis();
                        // Response code 1 tells SecurityCodeView that sending worked; any other
                        // code reports false.
                        listener.GetCodeFinish(response.code == 1);
                    }
                }, LoginSecurityCodeActivity.this);
            }
        });

        input_security_code = (EditText) findViewById(R.id.input_security_code);
        security_code_login = (Button) findViewById(R.id.security_code_login);

        // No clear icon is passed here, unlike the name screen, and codeLength takes the place of
        // the 1 used there.
        TextHelp.checkInput(input_security_code, null, security_code_login, SecurityCodeView.codeLength);

        security_code_login.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WaitDialog.build(LoginSecurityCodeActivity.this).show();
                        MyHttpParams params = new MyHttpParams();
                        params.put("phone", phone);
                        params.put("code", input_security_code.getText().toString());
                        new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
                            @Override
                            public void onResponseListener(MyHttpResponse response, User currentUser) {
                                WaitDialog.dis();
                                // Any code other than 1 only closes the dialog and leaves this
                                // screen open.
                                if (response.code == 1) {
                                    // "1".equals keeps a null freshUser from throwing; a null User
                                    // or any value other than "1" takes the else branch.
                                    if (currentUser != null && "1".equals(currentUser.freshUser)) {
                                        // Inside this branch response.code is 1, so the type
                                        // passed on is the string "1". Unlike the else branch,
                                        // this screen is not finished first.
                                        LoginConfigInformationActivity.startActivity(LoginSecurityCodeActivity.this, "" + response.code);
                                    } else {
                                        finishAll();
                                        LoginConfigPasswordActivity.startActivity(LoginSecurityCodeActivity.this);
                                    }
                                }
                            }
                        }, LoginSecurityCodeActivity.this);

                    }
                }
        );


    }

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
