/*
 * Introduction screen for the constitution test, leading on to the test or to the user's last
 * stored result. onCreate renders an asset text with an inline image. It then looks up the stored
 * user and that user's entry in the stored result list to decide whether the result button is
 * shown. Start reads the user again and either launches the test, as a retest when a stored result
 * exists, or sends a user without a phone to login. Result opens the entry that was found, and
 * both back paths go to the main screen.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.PhysicalResult;
import com.galnelor.aino.bean.User;
import com.module.core.storage.StorageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class PhysicalDiscriIntroduceActivity extends BaseSlidingActivity {
    private PhysicalResult physicalResult;
    /**
     * Takes no extras; everything shown is read from storage and assets.
     */
    public static final void startActivity(Context fatherActivity){
        Intent intent = new Intent();
        intent.setClass(fatherActivity,PhysicalDiscriIntroduceActivity.class);
        fatherActivity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_introduce);
        // The introduction text is rendered before the user check, so it appears even when
        // onCreate returns early below.
        initview();
        Button result = (Button) findViewById(R.id.result);
        Button start = (Button) findViewById(R.id.start);
        user  = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        // Without a stored user that has a phone, the lookup is skipped and the result button
        // keeps its layout visibility.
        if(user == null || user.phone == null)return;
        if(list == null){
            list = new StorageUtil<PhysicalResult>(PhysicalResult.class, MyApplication.getInstance()).getItems();
        }
        // Takes the first stored entry whose uid equals the user's; later matches are ignored.
        Iterator<PhysicalResult> iter = list.iterator();
        while(iter.hasNext()){
            PhysicalResult presult = iter.next();
            if(presult.uid.equals(user.uid)){
                physicalResult = presult;
                break;
            }
        }
        // The button is visible only when an entry was found.
        if(physicalResult == null || user == null || user.phone == null){
            result.setVisibility(View.GONE);
        }else{
            result.setVisibility(View.VISIBLE);
        }
    }

    public void Start(View view){
        // The user is read again on each click, so a login finished after onCreate is picked up.
        user  = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if(user != null && user.phone != null) {
            if(list == null){
                list = new StorageUtil<PhysicalResult>(PhysicalResult.class, MyApplication.getInstance()).getItems();
            }
            // If no entry matches, physicalResult keeps any value set earlier, such as the one
            // from onCreate.
            Iterator<PhysicalResult> iter = list.iterator();
            while(iter.hasNext()) {
                PhysicalResult result = iter.next();
                if(result.uid.equals(user.uid)){
                    physicalResult = result;
                    break;
                }
            }
            // With no stored result the test starts fresh, passing "0" when sex is empty. With a
            // stored result it starts as a retest and passes sex unchanged.
            if(physicalResult == null){
                if(TextUtils.isEmpty(user.sex)){
                    PhysicalDiscriminationActivity.startActivity(this,"0",false);
                }else {
                    PhysicalDiscriminationActivity.startActivity(this, user.sex, false);
                }
                }else {
                PhysicalDiscriminationActivity.startActivity(this, user.sex, true);
            }
        }else {
            // A user without a stored phone gets a toast and is sent to login.
            Toast.makeText(this, getResources().getString(R.string.health_report_physical_discrimination_warning), Toast.LENGTH_SHORT).show();
            LoginActivity.startActivity(this);
        }
    }
    private List<PhysicalResult> list;
    private User user;
    public void Result(View view){
        // Does nothing until an entry has been found. The result screen opens with retest false,
        // so it shows the stored entry for this uid.
        if(physicalResult == null)return;
        PhyscialResultActivity.startActivity(this, physicalResult, false);
    }
    private void initview(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.health_report_physical_discrimination);
        TextView textView = (TextView) findViewById(R.id.introduce);
        Drawable d = getResources().getDrawable(R.drawable.bg_physical_introduce);
        // Setting the bounds to the intrinsic size lets the ImageSpan draw the drawable at its
        // natural dimensions.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan ivspan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        BufferedReader bufReader=null;
        StringBuilder introduce = new StringBuilder();
        try {
            // Reads the asset line by line. A read failure is printed, and whatever text was
            // gathered so far is still shown by the finally block.
            InputStreamReader inputReader=new InputStreamReader(getApplication().getResources().getAssets().open("physicalintroduce"));
            bufReader=new BufferedReader(inputReader);
            String line=null;
            int i = 0;
            while((line=bufReader.readLine())!=null) {
                // The first line gets one newline before it and each later line gets two. For
                // example, lines a and b become "\na\n\nb".
                if (i == 0) {
                    introduce.append("\n");
                } else {
                    introduce.append("\n\n");
                }
                introduce.append(line);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(bufReader!=null)bufReader.close();
            } catch (IOException e) {
            }
            // Text between '[' and ']' is replaced by the introduction image
            SpannableString text = new SpannableString(introduce);
            // len counts down the characters left while i walks forward, so each index from 0 to
            // length-1 is visited once.
            int len = introduce.length();
            int start = 0;
            boolean bSpecial = false;
            int i = 0;
            while (len > 0) {
                char c = introduce.charAt(i);
                // A '[' records where a bracketed section starts; a later '[' before the ']' moves
                // that start.
                if (c == '[') {
                    bSpecial = true;
                    start = i;
                }
                if (c == ']' && bSpecial) {
                    bSpecial = false;
                    // The end is i + 1 so the closing bracket itself is covered. For example,
                    // "a[x]" gets a span over indexes 1 to 4, end exclusive.
                    text.setSpan(ivspan, start, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = 0;
                }
                len--;
                i++;
            }
            // Appends rather than replaces, so text already in the view stays before the
            // introduction.
            textView.append(text);
        }
    }
    @Override
    public void onBackButtonClick(View view) {
        // Back from this screen goes to the main screen, the same as the hardware key in
        // onKeyDown.
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The hardware back key is consumed after the main screen is opened; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.startActivity(this);
            ret = true;
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
