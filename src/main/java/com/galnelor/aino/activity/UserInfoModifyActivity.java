/*
 * Edits one text field of the stored user (nickname, name or ID number), picked by the Intent
 * action that UserInfoActivity passes in. onCreate sets the title, label, starting text and length
 * limit for that field. The save button writes the text into the User and sends the full profile
 * with SendInfoHttp. On success the User is saved, UserInfoModify is posted and the screen closes;
 * a name change is also copied to stored family members whose relationId is "0". An ID number must
 * pass a check first and also sets birthday and sex.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.FamilyMember;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.SendInfoHttp;
import com.galnelor.aino.util.IdCheckUtil;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class UserInfoModifyActivity extends BaseSlidingActivity {
	/**
	 * Intent action; only one of the three UserInfoActivity request codes selects a field to load
	 * and save.
	 */
	private String action;
	private EditText edittext;
	private User currentUser;
	/**
	 * Set only for the name action, so that a successful save also updates the family list.
	 */
	private boolean modifyName = false;
	public static final void startActivity(Activity fatherActivity,String action){
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyActivity.class);
		intent.setAction(action);
		fatherActivity.startActivity(intent);
	}
	//昵称、姓名最多12个字符
	private static final int maxLength = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify);
		LinearLayout top_right = (LinearLayout) findViewById(R.id.top_right);
		ImageView top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.icon_modify_info);
		TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
		top_right_text.setText(R.string.info_modify_save);
		TextView title = (TextView) findViewById(R.id.title);
		action = getIntent().getAction();
		// Passed to TextHelp.checkInput: 1 for nickname and name, 18 for the ID number, 0 if the
		// action matches none.
		int length = 0;
		TextView left_text = (TextView) findViewById(R.id.left_text);
		ImageView delete = (ImageView) findViewById(R.id.delete);
		edittext = (EditText) findViewById(R.id.edittext);
		currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		if(action.equals(UserInfoActivity.requestCode_nickname)){
			title.setText(getResources().getString(R.string.info_modify_title)+getResources().getString(R.string.info_nick));
			left_text.setText(getResources().getString(R.string.info_nick)+":");
			// append leaves the cursor after the current value.
			edittext.append(currentUser.nickname);
			length = 1;
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}else if(action.equals(UserInfoActivity.requestCode_name)){
			title.setText(getResources().getString(R.string.info_modify_title)+getResources().getString(R.string.info_name));
			left_text.setText(getResources().getString(R.string.info_name)+":");
			edittext.append(currentUser.name);
			modifyName = true;
			length = 1;
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}else if(action.equals(UserInfoActivity.requestCode_identity)){
			title.setText(getResources().getString(R.string.info_modify_title)+getResources().getString(R.string.info_identity));
			left_text.setText(getResources().getString(R.string.info_identity)+":");
			edittext.append(currentUser.identity);
			length = 18;
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
		TextHelp.checkInput(edittext, delete, top_right, length);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action.equals(UserInfoActivity.requestCode_nickname)){
					currentUser.nickname = edittext.getText().toString();
				}else if(action.equals(UserInfoActivity.requestCode_name)){
					currentUser.name = edittext.getText().toString();
				}else if(action.equals(UserInfoActivity.requestCode_identity)){
					String idCard =edittext.getText().toString();

					// An ID number that fails IdCheckUtil shows a toast and returns before
					// anything is changed or sent.
					if (!IdCheckUtil.IDCardValidate(idCard)) {
						MyToast.show(R.string.info_modify_idCard_fail);
						return;
					}
					currentUser.identity=idCard;
					//根据身份证号设置出生日期及性别，第17位奇数为男性，偶数为女性
					try {
						// Characters 6 to 9 are the year, 10 to 11 the month and 12 to 13 the day;
						// the month is reduced by one because Calendar months count from zero, so
						// a month field of 01 becomes January.
						int year = Integer.valueOf(idCard.substring(6, 10));
						int month = Integer.valueOf(idCard.substring(10, 12));
						int day = Integer.valueOf(idCard.substring(12, 14));
						int s = Integer.valueOf(idCard.substring(16, 17));
						String sex = s % 2 == 0 ? "女" : "男";
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month -1, day);
						// Stored as epoch seconds, the format UserInfoActivity reads; the time of
						// day is taken from now because calendar.set leaves it unchanged.
						currentUser.birthday = (calendar.getTimeInMillis() / 1000) + "";
						currentUser.sex=sex;
					}
					catch (Exception e){
						// A parse error leaves birthday and sex as they were, while identity has
						// already been set.
						e.printStackTrace();
					}
					
				}
				// All five fields go up together, as in UserInfoActivity.modifyUser.
				WaitDialog.build(UserInfoModifyActivity.this).show();
				MyHttpParams params = new MyHttpParams();
				params.put("nickname", currentUser.nickname);
				params.put("name", currentUser.name);
				params.put("identity",currentUser.identity);
				params.put("birthday",currentUser.birthday);
				params.put("sex",currentUser.sex);
			

				new SendInfoHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse res, Boolean isSuccess) {
						WaitDialog.dis();
						if (isSuccess) {
							new StorageUtil<User>(User.class,
									MyApplication.getInstance()).save(currentUser);
							EventBus.getDefault().post(new UserInfoModify());
							// Runs after the save above, so the record it reads from storage
							// already holds the new name.
							if(modifyName) changeFamilyList();
							MyToast.show("修改成功");
							UserInfoModifyActivity.this.finish();

						} else {
							// On failure the screen stays open and nothing is saved, though
							// currentUser already holds the edit.
							MyToast.show("修改失败");
						}
					}
				}, UserInfoModifyActivity.this);
				
			}
		});
		
	}

	/**
	 * Reads the stored User again and sets every member whose relationId is "0" to the new name,
	 * saving the whole User after each match.
	 */
	private void changeFamilyList() {
		StorageUtil<User> userUtil = new StorageUtil<User>(User.class,
				MyApplication.getInstance());
		User savedUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		List<FamilyMember> familyMembers = savedUser.memberList;
		for(FamilyMember member : familyMembers){
			if("0".equals(member.relationId)){
				member.name = currentUser.name;
				userUtil.save(savedUser);
			}
		}
	}

}
