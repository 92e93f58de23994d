/*
 * Shows the stored user's profile (avatar, phone, nickname, name, ID number, sex, birthday) and
 * lets each part be changed, keeping the local User record and the server in step. onCreate reads
 * the User from StorageUtil and links each text row to an editing screen. Sex and birthday are
 * edited here and sent through modifyUser, which on success saves the User locally and calls
 * refreshData to redraw every row from storage. onResume locks the sex switch when an 18-character
 * ID number is set, then calls refreshData so edits saved by UserInfoModifyActivity appear on
 * return. onActivityResult uploads a picked avatar, shows its progress on the head view, then
 * saves the new URL and posts UserInfoModify.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.ReportDetail;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ImageHeadSendHttp;
import com.galnelor.aino.http.SendInfoHttp;
import com.galnelor.aino.util.ImageUtil;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.SelectPic;
import com.galnelor.aino.view.SwitchView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.bean.UploadImageStatus;
import com.module.core.http.MyOkHttpClient;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeViewProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UserInfoActivity extends BaseSlidingActivity{

	/**
	 * Row containers from the layout; each row holds info_text and info_value TextViews that
	 * refreshItem fills.
	 */
	private LinearLayout phone,nickname, name,identity,  changepassword,birthday;
	
	private Button menu_logout;
	private SimpleDraweeViewProgress headImage;

	/**
	 * In-memory copy of the stored User; listeners change it before sending, and refreshData
	 * replaces it with a fresh read from storage.
	 */
	private User currentUser;
	/**
	 * Passed as the Intent action to UserInfoModifyActivity, which compares it to pick the field
	 * to edit.
	 */
	public static final String  requestCode_nickname = "requestCode_nickname";
	public static final String  requestCode_name = "requestCode_name";
	public static final String  requestCode_identity = "requestCode_identity";

	/**
	 * Shared by initBirthday and refreshData: holds the birthday, which is stored as epoch
	 * seconds, for the picker and for display.
	 */
	private Calendar calendar;
	private SimpleDateFormat ss;
	private SwitchView sex_button;
	/**
	 * Sends the caller to the login screen when no User is stored, so this screen only opens once
	 * a user has been saved.
	 */
	public static final void startActivity(Context fatherActivity){
		User currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		if(currentUser==null){
			LoginActivity.startActivity(fatherActivity);
		}else{
			Intent intent = new Intent();
			intent.setClass(fatherActivity, UserInfoActivity.class);
			fatherActivity.startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.info_title);
		
		currentUser =new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();

		phone = (LinearLayout) findViewById(R.id.phone);
		nickname = (LinearLayout) findViewById(R.id.nickname);
		name = (LinearLayout) findViewById(R.id.name);
		identity = (LinearLayout) findViewById(R.id.identity);
		sex_button=(SwitchView) findViewById(R.id.sex_button);

		// The sex listener maps the checked state to "1" and unchecked to "0", and refreshData
		// checks the switch for "1" or the first label.
		sex_button.setText("男","女");
		sex_button.setBackImg(R.drawable.bg_switch_on, R.drawable.bg_switch_on);

		birthday = (LinearLayout) findViewById(R.id.birthday);
		menu_logout =	(Button)findViewById(R.id.menu_logout);
		changepassword = (LinearLayout) findViewById(R.id.changepassword);
		((TextView)changepassword.findViewById(R.id.info_text)).setText(getResources().getString(R.string.info_modify_password_title)+":");
		headImage = (SimpleDraweeViewProgress) findViewById(R.id.head_view);
		RelativeLayout head = (RelativeLayout) findViewById(R.id.head);

		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picture chooser; the chosen image comes back through onActivityResult.
				SelectPic.show(UserInfoActivity.this, 1, true);
			}
		});
		

		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoModifyPhone1Activity.startActivity(UserInfoActivity.this);
			}
		});

		 nickname.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 UserInfoModifyActivity.startActivity(UserInfoActivity.this, requestCode_nickname);
			 }
		 });


		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoModifyActivity.startActivity(UserInfoActivity.this,
						requestCode_name);
			}
		});


		identity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoModifyActivity.startActivity(UserInfoActivity.this,
						requestCode_identity);
			}
		});
		// Both read currentUser and the views found above, so they must run after those lookups.
		this.initSex();
		this.initBirthday();

		changepassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoModifyPasswordActivity.startActivity(UserInfoActivity.this);
			}
		});

		menu_logout = (Button) findViewById(R.id.menu_logout);
		menu_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logout clears the stored user and report data, resets the JPush alias to empty
				// and posts UserInfoModify so subscribers can react before this screen closes.
				new StorageUtil<User>(User.class, MyApplication.getInstance()).clear();
				new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance()).clear();
				JPushInterface.setAliasAndTags(MyApplication.getInstance().getApplicationContext(), "", null);
				EventBus.getDefault().post(new UserInfoModify());

				UserInfoActivity.this.finish();
			}
		});
	}

	private void initSex(){
		sex_button.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// Every toggle sends the whole profile at once through modifyUser, not just the
				// sex field.
				if(isChecked){
					currentUser.sex="1";


				}else{
					currentUser.sex="0";

				}
				modifyUser(currentUser);
			}
		});



	}

	private void initBirthday() {
		calendar = Calendar.getInstance();
		try{
		// birthday holds epoch seconds as text, so it is scaled to milliseconds; an empty or
		// non-numeric value throws, is logged, and leaves calendar at the current time.
		calendar.setTimeInMillis(Long.valueOf(currentUser.birthday)*1000);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		ss = new SimpleDateFormat("yyyy-MM-dd");
		// Only the year of this time is used, as the top of the picker's year range.
		Time time = new Time("GMT+8"); // 加上Time Zone资料。
		time.setToNow(); // 取得系统时间。
		
		int  year =  time.year;
		Log.e("TAG", "年份是："+calendar.get(Calendar.YEAR));

		// The picker is built once, and its start date is fixed here: with no stored birthday it
		// opens on day 1 of month 0 (January, as Calendar months count from zero) of 1980,
		// otherwise on the stored date.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance( new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				calendar.set(year, month, day);
				// calendar.set keeps the earlier time of day, and dividing by 1000 drops the
				// milliseconds, so a time of 1,000,000,000,500 ms is stored as "1000000000".
				currentUser.birthday = (calendar.getTimeInMillis() / 1000) + "";
				modifyUser(currentUser);
			}
		}, TextUtils.isEmpty(currentUser.birthday) ? 1980 : calendar.get(Calendar.YEAR),
				TextUtils.isEmpty(currentUser.birthday) ? 0 : calendar.get(Calendar.MONTH),
				TextUtils.isEmpty(currentUser.birthday) ? 1 : calendar.get(Calendar.DAY_OF_MONTH), true);

		birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(true);
				datePickerDialog.setOnlyOldtime(true);
				datePickerDialog.setFreeSelect(true);
				// Allows the 80 years up to the current one; a current year Y gives the range Y-80
				// to Y.
				datePickerDialog.setYearRange(year-80, year);
				datePickerDialog.setCloseOnSingleTapDay(true);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
	}

	/**
	 * Sends all five editable fields, so the server always gets the full profile. The wait dialog
	 * closes on any response; only on success is the User saved and the screen redrawn from
	 * storage, so otherwise storage keeps the old values.
	 */
	private void modifyUser(final User user) {
		WaitDialog.build(UserInfoActivity.this).show();
		MyHttpParams params = new MyHttpParams();
		params.put("nickname", user.nickname);
		params.put("name", user.name);
		params.put("identity",user.identity);
		params.put("birthday",user.birthday);
		params.put("sex",user.sex);

		new SendInfoHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
			@Override
			public void onResponseListener(MyHttpResponse res, Boolean isSuccess) {
				WaitDialog.dis();
				if (isSuccess) {
					StorageUtil<User> userUtil = new StorageUtil<User>(User.class,
							MyApplication.getInstance());
					userUtil.save(user);
					refreshData();

				}
			}
		}, UserInfoActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();


		// An 18-character ID number decides the sex, so the switch is set to match it, made
		// non-clickable and given the other background; otherwise it gets the editable background
		// and is clickable again.
		if(currentUser.identity!=null&&currentUser.identity.length()==18)
		{
			sex_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MyToast.show("已有身份证性别");
								}
							});
			// Index 16 is the 17th character: odd selects the first label and checks the switch,
			// even the second; a 17th character of 3 gives checked.
			int s = Integer.valueOf(currentUser.identity.substring(16, 17));
			String idsex = s % 2 == 0 ? "女" : "男";
			if(idsex.equals("男")) {
				sex_button.setChecked(true);
			}
			else{

				sex_button.setChecked(false);
			}
			sex_button.setonClickable(false);
			sex_button.setBackImg(R.drawable.bg_switch_off, R.drawable.bg_switch_off);
		}
		else {
			sex_button.setBackImg(R.drawable.bg_switch_on, R.drawable.bg_switch_on);
			sex_button.setonClickable(true);
		}

		//从修改页面返回重新从本地加载
		refreshData();
	}

	/**
	 * @param string 设置文字
	 * @param i 0代表钱，1代表优惠券
	 */
	private SpannableStringBuilder initText(String string,int i){
		// Any i other than 0 or 1 leaves both the prefix and the unit empty.
		String start="";
		String end = "";
		if(i==0){
			start="余额"+"\n";
			end="元";
		}else if(i==1){
			start="优惠券"+"\n";
			end="个";
		}
		// Span offsets index into start+string+end: the value gets 22dp, the one character after
		// it (the unit) 14dp, and bold and colour cover value and unit; with i=0 and string "50",
		// start is 3 characters long, so 22dp covers 3 to 5 and 14dp covers 5 to 6.
		SpannableStringBuilder ss = new SpannableStringBuilder(start+string+end);
		final int length = string.length();
		ss.setSpan(new AbsoluteSizeSpan(22,true), start.length(), start.length()+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14,true), start.length()+length, start.length()+length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start.length(), start.length()+length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(i==0){
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start.length(), start.length()+1+length, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(i==1){
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start.length(), start.length()+1+length, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;

	}
	
	/**
	 * 更新页面上所有show的数据
	 */
	private void refreshData() {

		// Rereads the stored User so values saved by this or another screen are shown.
		currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(currentUser.avatarUrl))
				.build();

		// The old controller is passed in so Fresco can reuse it when the avatar request is
		// swapped.
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
				.setOldController(headImage.getController())
				.setImageRequest(imageRequest)
				.build();

		GenericDraweeHierarchy hierarchy = headImage.getHierarchy();
		// With an 18-character ID, sex is replaced by the label derived from it, which is why the
		// checks below accept either "1" or that label.
		if(currentUser.identity!=null&&currentUser.identity.length()==18)
		{
			int s = Integer.valueOf(currentUser.identity.substring(16, 17));
			String idsex = s % 2 == 0 ? "女" : "男";
			currentUser.sex=idsex;

		}
		// Picks the default head image by sex, used both while loading and when loading fails.
		if(currentUser.sex.equals("1")|currentUser.sex.equals("男")){
			hierarchy.setPlaceholderImage(R.drawable.icon_head_default);
			hierarchy.setFailureImage(getResources().getDrawable(R.drawable.icon_head_default));
		}else{
			hierarchy.setPlaceholderImage(R.drawable.icon_head_default1);
			hierarchy.setFailureImage(getResources().getDrawable(R.drawable.icon_head_default1));
		}

		controller.release();
		headImage.setHierarchy(hierarchy);
		headImage.setController(controller);

		refreshItem(phone, currentUser.phone, R.string.info_phone);
		refreshItem(nickname, currentUser.nickname, R.string.info_nick);
		refreshItem(name, currentUser.name, R.string.info_name);
		refreshItem(identity, currentUser.identity, R.string.info_identity);
		// The birthday row is changed by the date picker rather than a new screen, so it gets its
		// own arrow icon.
		ImageView rightimage = (ImageView) birthday.findViewById(R.id.rightimage);
		rightimage.setImageResource(R.drawable.icon_center_downjump);
		TextView sex_text=(TextView) findViewById(R.id.sex_text);
		sex_text.setText(getResources().getString(R.string.info_sex)+":");


		if(currentUser.sex.equals("1")|currentUser.sex.equals("男")){
			sex_button.setChecked(true);

		}
		else{

			sex_button.setChecked(false);
		}
        try {
			String date;
			// An empty birthday shows only the calendar icon; otherwise the seconds value is
			// formatted as yyyy-MM-dd.
			if (TextUtils.isEmpty(currentUser.birthday)) {
				date = "";
			} else {
				calendar.setTimeInMillis(Long.valueOf(currentUser.birthday) * 1000);
				date = ss.format(calendar.getTime());
			}
			Drawable mDrawable = getResources().getDrawable(R.drawable.icon_datetime);
			// Without bounds the drawable has zero size and the ImageSpan would draw nothing.
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());//这行代码必须的
			ImageSpan imageSpan = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
			int length = date.length();
			SpannableString builder;
			TextView birthday_value = (TextView) birthday.findViewById(R.id.info_value);
			if (length > -1) {
				// The two trailing spaces give the ImageSpan a range to cover, so the icon sits
				// after the date; a 10-character date puts it over indices 10 to 12.
				String finalStr = date + "  ";
				builder = new SpannableString(finalStr);
				builder.setSpan(imageSpan, length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView birthday_text = (TextView) birthday.findViewById(R.id.info_text);
				birthday_text.setText(getResources().getString(R.string.info_birthday)+":");
				birthday_value.setText(builder);
			}
		}
			catch (Exception e){
				// A non-numeric birthday throws from Long.valueOf, so the birthday row keeps its
				// previous text.
				e.printStackTrace();
			}

	}

	/**
	 * Labels a row with its string resource plus a colon and shows the value unchanged.
	 */
	private void refreshItem(LinearLayout item, String value,int title_id) {
		TextView info_text = (TextView) item.findViewById(R.id.info_text);
		TextView info_value = (TextView) item.findViewById(R.id.info_value);
		info_text.setText(getResources().getString(title_id)+":");
		info_value.setText(value);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImageUtil checks whether this result carries a picked image; the listener gets a list of
		// paths and uses only the first.
		ImageUtil.GetPic.onGetPicByResult(this,requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
			@Override
			public void onImageGetListener(List<String> paths) {

				final String path = paths.get(0);
				// The local file is shown right away while the upload runs.
				headImage.setImageURI(Uri.fromFile(new File(path)));
				final UploadImageStatus uploadImageStatus = new UploadImageStatus(path);
				// status goes to 2 here, then to 3 on success or 4 otherwise, and each change is
				// passed to the head view, which draws the upload state from it.
				uploadImageStatus.status = 2;
				headImage.setProgress(uploadImageStatus);
				MyHttpParams params = new MyHttpParams();
				params.put("image", path);
				new ImageHeadSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
					@Override
					public void onResponseListener(MyHttpResponse myHttpResponse, String url) {
						// A response code of 1 counts as success: the server URL becomes the
						// avatar, the User is saved, and that URL is evicted from Fresco's cache
						// so later loads fetch the new picture.
						if (myHttpResponse.code == 1) {
							uploadImageStatus.status = 3;
							uploadImageStatus.servicePath = url;
							currentUser.avatarUrl=uploadImageStatus.servicePath;
							new StorageUtil<User>(User.class,
									MyApplication.getInstance()).save(currentUser);
							Fresco.getImagePipeline().evictFromCache(Uri.parse(uploadImageStatus.servicePath));
							EventBus.getDefault().post(new UserInfoModify());
							headImage.setImageURI(Uri.fromFile(new File(path)));

						} else {
							uploadImageStatus.status = 4;
						}
						headImage.setProgress(uploadImageStatus);


					}
				}, new MyOkHttpClient.ProgressRequestListener() {
					@Override
					public void onRequestProgress(int percent, boolean done) {
						// Each progress callback copies the percentage into the shared status
						// object and redraws the head view.
						uploadImageStatus.progress = percent;
						headImage.setProgress(uploadImageStatus);
					}
				}, UserInfoActivity.this);

			}
		});

		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
