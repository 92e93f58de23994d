/*
 * Shows a constitution test result for the stored user and saves it as that user's entry in the
 * stored result list. The launcher passes the result and a retest flag through the intent.
 * onCreate fills the user header and rewrites the stored list: on a retest the passed result
 * replaces the user's entry, otherwise the stored entry is kept in its place. onResume renders the
 * report text, and both back paths return to the introduction screen.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.PhysicalResult;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.TextViewVertical;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.storage.StorageUtil;

import java.util.Iterator;
import java.util.List;

public class PhyscialResultActivity extends BaseSlidingActivity {
    private static final String PhyscialResultTAG = "PhyscialResultTAG";
    private PhysicalResult physicalResult;
    private static final String RetestTAG = "Retest";
    private boolean isRetest;
    /**
     * Puts the result in as a Parcelable extra and the flag as a boolean, and onCreate reads them
     * back under the same keys.
     */
    public static final void startActivity(Context fatherActivity,PhysicalResult physicalResult,boolean isRetest){
        Intent intent = new Intent();
        intent.putExtra(PhyscialResultTAG,physicalResult);
        intent.putExtra(RetestTAG,isRetest);
        intent.setClass(fatherActivity,PhyscialResultActivity.class);
        fatherActivity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_result);
        physicalResult = getIntent().getParcelableExtra(PhyscialResultTAG);
        isRetest = getIntent().getBooleanExtra(RetestTAG, false);
        final User user = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        TextView name = (TextView) findViewById(R.id.name);
        TextView sex = (TextView) findViewById(R.id.sex);
        TextView age = (TextView) findViewById(R.id.age);
        // Header fields are filled only when a name is stored; otherwise they keep their layout
        // defaults.
        if (!TextUtils.isEmpty(user.name)) {
            name.setText(user.name);
            // An empty age gives an empty label; otherwise the years get the 岁 suffix.
            age.setText(TextUtils.isEmpty(TextHelp.birthtoage(user.birthday)) ? "" : TextHelp.birthtoage(user.birthday) + "岁");
            // An empty sex value, "0" or 女 each show 女; any other value shows 男.
            if(TextUtils.isEmpty(user.sex)){
                sex.setText("女");
            }else if(user.sex.equals("0") | user.sex.equals("女")){
                sex.setText("女");
            }else{
                sex.setText("男");
            }
        }
        // list is null on first creation, so the stored results are loaded here.
        if (list == null) {
            list = new StorageUtil<PhysicalResult>(PhysicalResult.class, MyApplication.getInstance()).getItems();
        }
        Iterator<PhysicalResult> iter = list.iterator();
        while (iter.hasNext()) {
            PhysicalResult result = iter.next();
            // Only the first entry with this user's uid is handled, and break ends the scan right
            // after the removal.
            if (result.uid.equals(user.uid)) {
                // On a retest the old entry is dropped so the passed result replaces it; otherwise
                // the stored entry takes precedence over the passed one.
                if(isRetest){
                    list.remove(result);
                }else {
                    physicalResult = result;
                    // It is appended again below, so it is taken out here.
                    list.remove(result);
                }
                break;
            }
        }
        if(physicalResult != null) {
            // Tags the result with the current uid so later lookups by uid find it.
            physicalResult.uid = user.uid;
        }
        // Appending after the removal keeps one entry for this uid. For example, stored [A(u1),
        // B(u2)] with user u1 on a retest becomes [B, new] before saving.
        list.add(physicalResult);
        new StorageUtil<PhysicalResult>(PhysicalResult.class, MyApplication.getInstance()).save(list);
        TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
        top_right_text.setText("重测");
        top_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the test as a retest, then closes this screen.
                PhysicalDiscriminationActivity.startActivity(PhyscialResultActivity.this, user.sex, true);
                finish();
            }
        });
    }


    @Override
    public void onBackButtonClick(View view) {
        // Matches onKeyDown, so both back paths lead to the introduction screen instead of the
        // previous activity.
        PhysicalDiscriIntroduceActivity.startActivity(this);
        finish();
    }

    /**
     * The back key opens the introduction screen in place of this one and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhysicalDiscriIntroduceActivity.startActivity(this);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    private List<PhysicalResult> list;
    @Override
    protected void onResume() {
        super.onResume();
        // Rendering runs on each resume with the result chosen in onCreate, and then the wait
        // dialog is dismissed.
        initView();
        WaitDialog.dis();
    }
    public void initView(){
        TextView title = (TextView) findViewById(R.id.title);
        TextViewVertical left_top = (TextViewVertical) findViewById(R.id.left_top);
        TextView resultTend = (TextView) findViewById(R.id.resultTend);
        TextView resultTend_content = (TextView) findViewById(R.id.resultTend_content);
        TextView feature_content = (TextView) findViewById(R.id.feature_content);
        TextView recuperate_content = (TextView) findViewById(R.id.recuperate_content);
        title.setText(R.string.health_report_physical_discrimination);
        resultTend_content.setText(convertString(physicalResult.resultTend));
        // The title is expanded by fullConstitutionName before the 您属于 prefix is added.
        resultTend.setText("您属于" + fullConstitutionName(physicalResult.title));
        left_top.setText(" " + physicalResult.title);
        feature_content.setText(convertString(physicalResult.feature));
        recuperate_content.setText(convertString(physicalResult.recuperate));
    }
    /**
     * Drops each <div> tag and turns each closing tag into a line break. For example,
     * "<div>a</div><div>b</div>" becomes "a\nb\n".
     */
    public String convertString(String string){
        String ss = string.replaceAll("<div>","");
        ss = ss.replaceAll("<\\/div>", "\n");
        return ss;
    }
    /**
     * Replaces every 质 with 体质, so a title ending in 质 ends in 体质.
     */
    public String fullConstitutionName(String string){
        return string.replaceAll("质", "体质");
    }
}
