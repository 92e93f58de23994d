/*
 * Shows the account page: the stored user decides whether the logged-in header or the login prompt
 * is visible, and a balance request fills the order, balance, coupon and activity counts.
 * onViewCreated finds the views, wires each entry to its screen and runs the user refresh once.
 * onResume repeats that refresh and then requests the balance again. currentbalance is set by the
 * balance response and cleared when no user is stored; it decides whether the balance and coupon
 * entries respond to taps. A helper builds styled label text from a prefix, a value and a unit.
 */
package com.galnelor.aino.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.BalanceActivity;
import com.galnelor.aino.activity.CouponActivity;
import com.galnelor.aino.activity.FeedbackActivity;
import com.galnelor.aino.activity.HotEventActivity;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MessageCenterActivity;
import com.galnelor.aino.activity.OrderRecordActivity;
import com.galnelor.aino.activity.SettingsActivity;
import com.galnelor.aino.activity.UserInfoActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Balance;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.eventBus.SystemMessageEvent;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.http.BalanceHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.view.DrawableLeftCenterTextView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

/**
 * The type argument is Void and setData is empty, so the page gets all its data from local storage
 * and the balance request.
 */
public class UserFragment extends BaseMainFragment<Void> {
	private SimpleDraweeView head_image;
	private RelativeLayout head_layout_unlogin;
	private RelativeLayout head_layout;
	private TextView name;
	/**
	 * Latest non-null balance response. It is null before the first one arrives and after a
	 * refresh that finds no stored user, and while null the balance and coupon entries do nothing.
	 */
	private Balance currentbalance;

	private TextView ordernums;
	private TextView balance;
	private TextView couponNums;
	private TextView hotnums;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		head_layout = (RelativeLayout) view.findViewById(R.id.head_layout);
		head_layout_unlogin = (RelativeLayout) view.findViewById(R.id.head_layout_unlogin);
		// The logged-out avatar stays a local variable because it only needs a click handler and a
		// fixed image.
		SimpleDraweeView head_image_unlogin = (SimpleDraweeView) view.findViewById(R.id.head_image_unlogin);
		head_image = (SimpleDraweeView) view.findViewById(R.id.head_image);
		head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserInfoActivity.startActivity(getContext());
			}
		});
		head_image_unlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.startActivity(getContext());
			}
		});
		head_image_unlogin.setImageResource(R.drawable.img_my_unlogin);
		// These lookups use the same ids as balance and couponNums below, so they return the same
		// views. The placeholders set here stay until initBalance's response replaces them.
		TextView balance_unlogin = (TextView) view.findViewById(R.id.balance);
		TextView couponNums_unlogin = (TextView) view.findViewById(R.id.couponNums);
		balance_unlogin.setText("0.00");
		couponNums_unlogin.setText("0");

		// Sets the avatar from the stored user before the refresh below runs. setAspectRatio(1.0f)
		// keeps the image square.
		User currentUser = new StorageUtil<>(User.class, MyApplication
				.getInstance()).getItem();
		Uri uri = null;
		if (null != currentUser && null != currentUser.avatarUrl) {
			uri = Uri.parse(currentUser.avatarUrl);
			head_image.setImageURI(uri);
			head_image.setAspectRatio(1.0f);
		}

		ordernums = (TextView) view.findViewById(R.id.ordernums);
		balance = (TextView) view.findViewById(R.id.balance);
		couponNums = (TextView) view.findViewById(R.id.couponNums);
		hotnums = (TextView) view.findViewById(R.id.hot_number);

		RelativeLayout mybalance = (RelativeLayout) view
				.findViewById(R.id.mybalance);
		RelativeLayout mycoupon = (RelativeLayout) view
				.findViewById(R.id.mycoupon);
		RelativeLayout myorder = (RelativeLayout) view
				.findViewById(R.id.myorder);
		mybalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the balance screen only after a response has supplied a non-empty balance,
				// and passes that value along.
				if (currentbalance != null
						&& !TextUtils.isEmpty(currentbalance.balance)) {
					BalanceActivity.startActivity(getActivity(),
							currentbalance.balance);
				}
			}
		});
		mycoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the balance entry, keyed on the coupon count.
				if (currentbalance != null
						&& !TextUtils.isEmpty(currentbalance.couponNums)) {
					CouponActivity.startActivity(getActivity());
				}
			}
		});
		myorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderRecordActivity.startActivity(getActivity());
			}
		});

		RelativeLayout user_hotevent = (RelativeLayout) view
				.findViewById(R.id.user_hotevent);
		user_hotevent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotEventActivity.startActivity(getActivity());
			}
		});

		DrawableLeftCenterTextView suggestion = (DrawableLeftCenterTextView) view
				.findViewById(R.id.suggestion);
		suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.startActivity(getActivity());
			}
		});
		TextView sysmsg = (TextView) view
				.findViewById(R.id.sysmsg);
		sysmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageCenterActivity.startActivity(getActivity());
			}
		});
		TextView commdfriend = (TextView) view
				.findViewById(R.id.commdfriend);
		commdfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsActivity.startActivity(getActivity());
			}
		});

		name = (TextView) view.findViewById(R.id.name);
		// Calls both handlers directly so the header matches the stored user before onResume
		// repeats the refresh. It must come after every view above has been found, because the
		// user handler writes to them.
		onEventMainThread(new SystemMessageEvent());
		onEventMainThread(new UserInfoModify());
	}

	@Override
	public void setData(Object o) {

	}
	@Override
	public void onEventMainThread(SystemMessageEvent event){

	}
	/**
	 * Rebuilds the header from the stored user on each call. With no stored user it shows the
	 * login prompt, zeroes the counters and clears currentbalance. Otherwise it shows the
	 * logged-in header with the derived sex, the avatar and the nickname.
	 */
	public void onEventMainThread(UserInfoModify event){
		User user = new StorageUtil<>(User.class, MyApplication
				.getInstance()).getItem();
		if (user == null) {
			name.setText("");
			currentbalance = null;
			head_layout.setVisibility(View.GONE);
			head_layout_unlogin.setVisibility(View.VISIBLE);
			// Static flag on MainActivity, cleared here whenever no user is stored.
			MainActivity.islogin = false;
			ordernums.setText("0");
			balance.setText("0.00");
			couponNums.setText("0");
		}else {
			head_layout.setVisibility(View.VISIBLE);
			head_layout_unlogin.setVisibility(View.GONE);
			// The 17th digit of an 18-digit ID number encodes sex: even = female, odd = male
			if(null != user.identity && user.identity.length() == 18){
				// Example: if the seventeenth character of the identity is '3', then 3 % 2 is 1,
				// so sex becomes the male value.
				int sex = Integer.valueOf(user.identity.substring(16,17));
				user.sex = ((sex%2) == 0)?"女":"男";
			}
			// Without an avatar URL, a default head is chosen by sex: "1" or the male value gives
			// icon_head_default, and anything else gives icon_head_default1.
			if(TextUtils.isEmpty(user.avatarUrl)){
				if (user.sex .equals("1") | user.sex.equals("男") ) {
					head_image.setImageResource(R.drawable.icon_head_default);
				}else {
					head_image.setImageResource(R.drawable.icon_head_default1);
				}
			}else{
				Uri uri = Uri.parse(user.avatarUrl);
				head_image.setImageURI(uri);
			}
			name.setText(user.nickname);
		}

	}
	/**
	 * Requests the balance summary with empty params and passes the activity to the request. The
	 * callback stores a non-null result in currentbalance and fills the four counters from it; a
	 * null result resets them to zero values instead.
	 */
	private void initBalance(){
		MyHttpParams params = new MyHttpParams();
		BalanceHttp balanceHttp = new BalanceHttp();
		balanceHttp.start(params, new BaseHttp.OnResponseListener<Balance>() {
			@Override
			public void onResponseListener(MyHttpResponse response,
					Balance getbalance) {
				if(getbalance != null){
					currentbalance = getbalance;
					ordernums.setText(currentbalance.allOrderNums);
					balance.setText(currentbalance.balance);
					couponNums.setText(currentbalance.couponNums);

					// The activity count is shown with a unit suffix appended.
					hotnums.setText(currentbalance.activityNums+"个活动");
				}else {
					ordernums.setText("0");
					balance.setText("0.00");
					couponNums.setText("0");
					hotnums.setText("0个活动");
				}
			}
		},getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header before requesting the balance, so a user who logged in or out on
		// another screen sees the right state on return.
		onEventMainThread(new UserInfoModify());
		initBalance();
	}
	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * Builds label text as prefix + value + unit for type 0 (balance) or type 1 (coupons) and
	 * styles it by character offsets. The value is set at 22dp and the one-character unit at 14dp.
	 * Both use normal style and are colored red for type 0 or blue for type 1.
	 */
	private SpannableStringBuilder initText(String string,int type) {
		String start = "";
		String end = "";
		if(type == 0){
			start = "余额 ";
			end = "元";
		}else if(type == 1){
			start =  "优惠券 ";
			end = "个";
		}
		SpannableStringBuilder ss = new SpannableStringBuilder(start + string
				+ end);
		int length = string.length();
		// Example: type 0 with "12.50" gives a prefix length of 3 and a value length of 5. The
		// 22dp span then covers offsets 3 to 8 and the 14dp span covers 8 to 9, which is the unit.
		ss.setSpan(new AbsoluteSizeSpan(22, true), start.length(), start.length() + length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), start.length() + length, start.length() + length
				+ 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.NORMAL), start.length(), start.length()
				+ length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(type == 0){
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.red)), start.length(), start.length()
					+ 1 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(type == 1){
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.blue)), start.length(), start.length()
					+ 1 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}
}
