/*
 * Hosts four main pages in a ViewPager kept in step with a TabsHome bar, each page a fragment
 * built on demand by the inner adapter. On each resume it moves to the page named in the static
 * currentID and opens once the page named by MyApplication.bundle. EventBus registration runs from
 * onResume to onPause. Activity results go to the current page's fragment, and leaving takes two
 * back presses within two seconds.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseFragmentActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.application.ProjectConfig;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.fragment.BookedFragment;
import com.galnelor.aino.fragment.FoundFragment;
import com.galnelor.aino.fragment.ReportFragment;
import com.galnelor.aino.fragment.UserFragment;
import com.galnelor.aino.receiver.MessageCenter;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.TabsHome;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.module.core.log.Logg;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseFragmentActivity {
	private String TAG = "MainActivity";
	private ViewPager mViewPager;
	/**
	 * Page to show on the next onResume: "Report", "Examination", "Wiki" and "My" select pages 0
	 * to 3; onResume empties it after reading, so a request applies once.
	 */
	public static String currentID = "";
	public static boolean islogin = false;
	public static boolean isDisplay = false;
	public static boolean hasChanged = false;
	private TabsHome mHomeTabs;
	private SlidingMenu menu;
	public static boolean RefreshReportList = false;

	private HomePagerAdapter mAdapter;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the caller be any Context, not only an Activity.
	 */
	public static final void startActivity(Context fatherActivity) {

		Intent intent = new Intent();
		intent.setClass(fatherActivity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fatherActivity.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();

		// The empty callback ignores the update check's result, and any exception is caught so the
		// screen still opens.
		try {
			BDAutoUpdateSDK.uiUpdateAction(MyApplication.getInstance(), new UICheckUpdateCallback() {
				public void onCheckComplete() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregister in onPause, so UserInfoModify events reach this activity only
		// while it is in the foreground.
		EventBus.getDefault().register(this);

		try {
			// Example: "Wiki" selects page 2; any other non-empty value leaves the page as it is
			// but is still cleared below.
			if (MainActivity.currentID.equals("Report")) {
				mViewPager.setCurrentItem(0);
			} else if (MainActivity.currentID.equals("Examination")) {
				mViewPager.setCurrentItem(1);
			} else if (MainActivity.currentID.equals("Wiki")) {
				mViewPager.setCurrentItem(2);
			} else if (MainActivity.currentID.equals("My")) {
				mViewPager.setCurrentItem(3);
			}
			MainActivity.currentID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// hasReceived makes this run once per bundle: pageName "Foo" starts an implicit intent
		// with action "android.intent.action.Foo", carrying orderId as OrderFormIdTag when
		// present. A bundle without pageName leaves the flag unset and is checked again on each
		// resume.
		if (MyApplication.bundle != null && !MyApplication.hasReceived) {
			Intent intent = new Intent();
			String pageName = MyApplication.bundle.getString("pageName");
			String orderId = MyApplication.bundle.getString("orderId");

			Log.e(TAG, ": canshu" + pageName + orderId);
			// 跳转到哪个页面。
			if (pageName != null) {
				MyApplication.hasReceived = true;
				intent.setAction("android.intent.action." + pageName);
				if (orderId != null)
					intent.putExtra("OrderFormIdTag", orderId);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
		// A limit of 4 with four pages keeps every page fragment alive once created.
		mViewPager.setOffscreenPageLimit(4);
		mAdapter = new HomePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				mHomeTabs.setChecked(arg0);
			}
		});

		mHomeTabs = (TabsHome) findViewById(R.id.home_tabs);
		mHomeTabs.setOnTabChangedListener(new TabsHome.OnHomeTabChangedListener() {

			@Override
			public void onTabChanged(int tabId) {
				mViewPager.setCurrentItem(tabId, false);
			}
		});

		mViewPager.setCurrentItem(0, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MessageCenter.clearIconDisplay();
		isDisplay = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isDisplay = false;
	}

	/**
	 * EventBus calls this, found by its name and parameter type, on the main thread; the body does
	 * nothing with the event.
	 */
	public void onEventMainThread(UserInfoModify o) {
	}

	public void onBackButtonClick(View v) {
		mViewPager.setCurrentItem(3);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment is stored under the page's tag yet;
	 * COUNT must match the four switch cases, since any other position returns null.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {

		public static final int COUNT = 4;

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ReportFragment(mViewPager);
				break;

			case 1:
				fragment = new BookedFragment();
				break;

			case 2:
				fragment = new FoundFragment();
				break;
			case 3:
				fragment = new UserFragment();
				break;
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return COUNT;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the fragment of the pager's current page, found by the tag
		// FragmentPagerAdapter gives each page.
		int index = mViewPager.getCurrentItem();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + index);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
			Logg.e(TAG, "index=" + index + " fragment=" + fragment.getId());
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	long backPressedTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast; one at 11500 ms is only 1500 ms later, so
		// the activity finishes and ProjectConfig.finish runs; one at 12500 ms would show the
		// toast again.
		if (System.currentTimeMillis() - backPressedTime > 2000) {
			MyToast.show(R.string.quiteApplication);
			backPressedTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			ProjectConfig.finish();
		}
	}
}
