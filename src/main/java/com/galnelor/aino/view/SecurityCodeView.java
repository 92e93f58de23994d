/*
 * Drives a "get code" button and the code input next to it. Pressing the button, or calling
 * startSendCode, clears the input, disables the button and hands a completion listener to the
 * caller's GetCodeFunction. Success posts message 0 to the handler, which counts down TimeOut
 * ticks of Space milliseconds on the button label; failure or the end of the countdown restores
 * the button. startSendCode must run first to supply the function. It also registers an SMS
 * observer that writes received text into the input, and onStop unregisters that observer.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.util.SmsContentObserver;

public class SecurityCodeView {
    /**
     * TimeOut ticks of Space ms each, so 60 x 1000 ms: a one-minute wait before the button is
     * offered again.
     */
    private static final int TimeOut = 60;
    private static final int Space = 1000;
    public static final int codeLength = 4;
    private int count = TimeOut;
    private Button login_get_security_code;
    private EditText input_security_code;
    private GetCodeFunction mSendCodeFunction;
    public static final String LoginType = "login";
    public static final String FindType = "find";
    public static final String changemobile = "changemobile";
    private Context mContext;

    public SecurityCodeView(Context context, View view){
        mContext = context;
        login_get_security_code = (Button)view.findViewById(R.id.login_get_security_code);
        input_security_code = (EditText)view.findViewById(R.id.input_security_code);
        // Used as a String.format pattern in update, with count as its only argument.
        stringFormat = MyApplication.getInstance().getResources().getString(R.string.security_code_wait_security_code);
        login_get_security_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private String stringFormat;

    public void startSendCode(GetCodeFunction sendCodeFunction){
        mSendCodeFunction = sendCodeFunction;
        sendCode();
        // The SMS callback replaces the input with the received string and re-enables the button;
        // a countdown still running disables the button again on its next tick through update.
        SmsContentObserver.registerSmsContentObservers(mContext, new SmsContentObserver.OnGetSMSListener() {
            @Override
            public void OnGetSMSCallback(String str) {
                input_security_code.setText("");
                input_security_code.append(str);
                login_get_security_code.setEnabled(true);
            }
        });
    }

    private void sendCode(){
        input_security_code.setText("");
        // The button stays disabled until the listener reports back; if no function has been set
        // yet, nothing re-enables it.
        login_get_security_code.setEnabled(false);
        if(mSendCodeFunction != null){
            mSendCodeFunction.sendAction(new GetCodeFunctionOverListener() {
                @Override
                public void GetCodeFinish(Boolean isSuccess) {
                    // A null result counts as failure, the same as false.
                    if(isSuccess == null || !isSuccess){
                        reset();
                    }else{
                        if(mHandler != null){
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }
    }

    public static void onStop(Context context)
    {
        SmsContentObserver.unRegisterSmsContentObservers(context);
    }

    /**
     * Created without a Looper argument, so messages run on the thread that built this object.
     * Message 0 resets count to 60, shows it and schedules message 1. Each message 1 then arrives
     * a second later and shows 59, 58 down to 1; when count reaches 0, reset restores the label
     * instead of rescheduling.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                count = TimeOut;
                update();
                mHandler.sendEmptyMessageDelayed(1, Space);
            }else if(msg.what == 1){
                count--;
                if(count > 0){
                    update();
                    mHandler.sendEmptyMessageDelayed(1, Space);
                }else{
                    reset();
                }
            }
        }
    };

    private void reset(){
        login_get_security_code.setText(MyApplication.getInstance().getResources().getString(R.string.security_code_get_security_code));
        login_get_security_code.setEnabled(true);
    }

    private void update(){
        String string = String.format(stringFormat,count);
        login_get_security_code.setText(string);
        login_get_security_code.setEnabled(false);
    }

    public interface GetCodeFunction{
        public void sendAction(GetCodeFunctionOverListener getCodeFunctionFinish);
    }

    public interface GetCodeFunctionOverListener{
        public void GetCodeFinish(Boolean isSuccess);
    }
}
