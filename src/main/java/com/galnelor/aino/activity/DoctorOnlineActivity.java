/*
 * Static screen that only sets its layout and title text; startActivity is the helper that opens
 * it from any Activity.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;

public class DoctorOnlineActivity extends BaseSlidingActivity {

    /**
     * Builds an explicit intent with no extras, so the screen needs no input.
     */
    public static final void startActivity(Activity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, DoctorOnlineActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_online);
        ((TextView) findViewById(R.id.title)).setText(R.string.doctor_online_title);

    }
}
