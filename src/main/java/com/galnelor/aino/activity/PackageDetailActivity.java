/*
 * Shows one package as two swipeable pages, its male and female variants, each loading its own
 * detail from the server and letting the user add check items before ordering. onCreate reads the
 * Packages extra, shows a loading dialog and links the ViewPager and the tab bar so each follows
 * the other. Each DetailFragment requests its variant's detail once its view exists. The response
 * fills mPackagesDetail, overwrites its id, name and price with the list entry's values, and fills
 * the description, the detail view and the item list. Confirm sends the selected items with that
 * detail to PackageOrderActivity, and a RESULT_OK for request code 11 is passed back up.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseFragmentActivity;
import com.galnelor.aino.bean.Packages;
import com.galnelor.aino.bean.PackagesDetail;
import com.galnelor.aino.fragment.BaseFragment;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetPackageDetailHttp;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.CheckItemListView;
import com.galnelor.aino.view.PackagesDetailsView;
import com.galnelor.aino.view.TabsPackageDetail;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class PackageDetailActivity extends BaseFragmentActivity {
	/**
	 * Extra key used both to store and to read the Packages passed in.
	 */
	private static final String PackageTAG = "PackageTAG";
	private Packages packages;

	private PackagePagerAdapter mAdapter;
	private ViewPager mViewPager;
	private TabsPackageDetail top_tabs;

	/**
	 * Request code 11 matches the check in onActivityResult of this and the other package screens.
	 */
	public static final void startActivity(Activity fatherActivity,Packages packages) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageDetailActivity.class);
		intent.putExtra(PackageTAG, packages);
		fatherActivity.startActivityForResult(intent, 11);
	}

	/**
	 * Forwards RESULT_OK for request 11 and closes, so a finished order returns past this screen
	 * too.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 11) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are inner fragments built again from the loaded package, so none is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_package_detail);
		// The extra must be present; its displayName becomes the title.
		packages = getIntent().getParcelableExtra(PackageTAG);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(packages.displayName);

		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
		// With only two pages, a limit of 2 keeps both fragments alive, so both start loading as
		// soon as the pager is laid out and neither is rebuilt when the tab changes.
		mViewPager.setOffscreenPageLimit(2);
		mAdapter = new PackagePagerAdapter(getSupportFragmentManager());

		// Shown once for both pages; each fragment's response calls WaitDialog.dis(), so the first
		// response to arrive closes it.
		WaitDialog.build(this, R.string.dialog_loading).show();

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int i2) {
			}

			// Swiping moves the tab highlight; the tab listener below does the reverse without
			// animation.
			public void onPageSelected(int i) {
				top_tabs.setChecked(i);
			}

			public void onPageScrollStateChanged(int i) {
			}
		});

		// top_tabs is only assigned here, after the page listener that uses it, which works
		// because that listener runs only on later page changes.
		top_tabs = (TabsPackageDetail) findViewById(R.id.top_tabs);
		top_tabs.setOnTabChangedListener(new TabsPackageDetail.OnPackageTabChangedListener() {
			public void onTabChanged(int tabId) {
				mViewPager.setCurrentItem(tabId, false);
			}
		});

	}

	public void onBackButtonClick(View v) {
		finish();
	}

	/**
	 * Page 0 is the male variant and page 1 the female one. Any other index would return null, but
	 * getCount keeps positions to 0 and 1.
	 */
	class PackagePagerAdapter extends FragmentPagerAdapter {
		public static final int COUNT = 2;

		public PackagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			BaseFragment fragment = null;
			switch (i) {
			case 0:
				fragment = new DetailFragment(packages.malePackageId, packages.malePackageName, packages.malePackagePrice);
				break;
			case 1:
				fragment = new DetailFragment(packages.femalePackageId, packages.femalePackageName, packages.femalePackagePrice);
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

	private String packageMean;

	/**
	 * Holds one variant's id, name and price taken from the list entry. The detail fetched for
	 * that id is kept in mPackagesDetail, and the fragment writes the shared activity field
	 * packageMean.
	 */
	public class DetailFragment extends BaseFragment<Void> {
		private TextView package_detail_content;
		private PackagesDetailsView packagesDetailsView;
		private CheckItemListView checkItemListView;
		private ScrollView pull_scrollview;
		private TextView totle_price;
		private Button comfirm;
		private String packagesId;
		private String packagesName;
		private String packagesPrice;

		public DetailFragment(String packagesId, String packagesName, String packagesPrice) {
			this.packagesId = packagesId;
			this.packagesName = packagesName;
			this.packagesPrice = packagesPrice;
		}

		public void setData(Void data) {
		}

		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_package_detail, container, false);
		}

		@Override
		public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(rootView, savedInstanceState);
			package_detail_content = (TextView) rootView.findViewById(R.id.package_detail_content);
			comfirm = (Button) rootView.findViewById(R.id.comfirm);
			totle_price = (TextView) rootView.findViewById(R.id.totle_price);
			packagesDetailsView = (PackagesDetailsView) rootView.findViewById(R.id.packagesDetailsView);
			checkItemListView = (CheckItemListView) rootView.findViewById(R.id.checkItemListView);
			pull_scrollview = (ScrollView) rootView.findViewById(R.id.pull_scrollview);

			// Until the detail arrives, the total shows the list entry's price string as given.
			comfirmStringFormat = getResources().getString(R.string.package_ok);
			comfirm.setText(comfirmStringFormat);

			packagePriceFormat = getResources().getString(R.string.package_price);
			totle_price.setText(String.format(packagePriceFormat, packagesPrice));

			// Replaces the fetched detail's item list with only the current picks. It relies on
			// mPackagesDetail from initData's response, which is also where the button is enabled.
			comfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mPackagesDetail.itemList = checkItemListView.getSelectItem();
					PackageOrderActivity.startActivity(PackageDetailActivity.this,mPackagesDetail,false);
				}
			});

			initData();

			checkItemListView.setOnSelectItemListener(new CheckItemListView.OnSelectItemListener() {
				// The base is the package price with commas removed, e.g. "1,280" plus 200
				// selected shows 1480. Before the detail loads, or when the price is empty, the
				// base is 0. A parse failure is logged and the total is left as it was.
				public void onSelectItem(int size, int price) {
					if (size > 0) {
						comfirm.setText(comfirmStringFormat + "(" + size + "推荐)");
					} else {
						comfirm.setText(comfirmStringFormat);
					}
					try {
						int packagePrices = 0;
						if(mPackagesDetail != null && mPackagesDetail.packagePrice != null && !"".equals(mPackagesDetail.packagePrice)){
							packagePrices = Integer.valueOf(mPackagesDetail.packagePrice.replace(",", ""));
						}
						totle_price.setText(String.format(packagePriceFormat, (packagePrices + price)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			checkItemListView.setOnSelectCommandListener(new CheckItemListView.OnSelectCommandListener() {
				public void onSelectConmmand(int height) {
					// Posted so the scroll runs after layout; it lands just below the
					// PackagesDetailsView, where the item list starts.
					new Handler().post(new Runnable() {
						public void run() {
							pull_scrollview.smoothScrollTo(0, packagesDetailsView.getHeight());
						}
					});
				}
			});
		}

		private String comfirmStringFormat;
		private String packagePriceFormat;

		/**
		 * Null until initData's response brings a non-null detail.
		 */
		private PackagesDetail mPackagesDetail;

		private void initData() {
			MyHttpParams params = new MyHttpParams();
			params.put("packageId", packagesId);
			// Dismisses the loading dialog on every response; a null detail leaves the button and
			// all views as they were.
			new GetPackageDetailHttp().start(params, new BaseHttp.OnResponseListener<PackagesDetail>() {
				public void onResponseListener(MyHttpResponse response, PackagesDetail packagesDetail) {
					WaitDialog.dis();
					if (packagesDetail != null) {
						comfirm.setEnabled(true);
						mPackagesDetail = packagesDetail;
						// The list entry's id, name and price override the fetched ones, so the
						// order screen gets what the list showed.
						mPackagesDetail.packageId = packagesId;
						mPackagesDetail.packageName = packagesName;
						mPackagesDetail.packagePrice = packagesPrice;

						// packageMean lives on the activity and is shared by both pages, so the
						// last page to load a non-empty description leaves its text there.
						if(!TextHelp.checkEmpty(mPackagesDetail.packageMean)){
							packageMean = mPackagesDetail.packageMean;
							package_detail_content.setText(packageMean);
							package_detail_content.setVisibility(View.VISIBLE);
						}else{
							package_detail_content.setVisibility(View.GONE);
						}

						// mPackagesDetail is already non-null here; the view is filled with the
						// full detail and the selectable list with its items.
						if (packagesDetailsView != null && mPackagesDetail != null) {
							packagesDetailsView.setData(mPackagesDetail, true);
							checkItemListView.setData(mPackagesDetail.itemList, false, true);
						}
					}
				}
			}, PackageDetailActivity.this);
		}
	}
}
