/*
 * Shows one package's check items in two lists, the ones already selected and the ones still open,
 * keeps a running price total, and hands the final choice on to the order screen. onCreate reads
 * the PackagesDetail extra and splits its items by whether itemSelected is "1". It adds the prices
 * of the preselected items into selectPrice. Selection changes in the lower list then update the
 * button text and the total on top of that fixed sum. Confirm sends the preselected items followed
 * by the newly picked ones to PackageOrderActivity, and a RESULT_OK coming back for request code
 * 11 is passed up while this screen closes.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.PackagesDetail;
import com.galnelor.aino.bean.PackagesDetailCheckItem;
import com.galnelor.aino.view.CheckItemListView;

import java.util.ArrayList;
import java.util.List;

public class PackageCustomerDetailActivity extends BaseProcessActivity {
	/**
	 * Intent extra key shared by startActivity, which writes the detail, and onCreate, which reads
	 * it back.
	 */
	private static final String PackageTAG = "PackagesDetailCheckItem";
	private PackagesDetail packagesDetail;

	private ScrollView pull_scrollview;
	private TextView totle_price;
	private Button comfirm;
	private CheckItemListView checkItemListView_hasSelect;
	private CheckItemListView checkItemListView;

	private List<PackagesDetailCheckItem> mHasSelectItems;
	private List<PackagesDetailCheckItem> mItems;

	/**
	 * Started for result with request code 11, the same code onActivityResult here and in the
	 * other package screens checks.
	 */
	public static final void startActivity(Activity fatherActivity,PackagesDetail packagesDetail) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageCustomerDetailActivity.class);
		intent.putExtra(PackageTAG, packagesDetail);
		fatherActivity.startActivityForResult(intent, 11);
	}

	/**
	 * A RESULT_OK for request 11 is forwarded and the screen finishes, so a completed order
	 * unwinds through every screen started this way.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 11) {
			setResult(RESULT_OK);
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagecustomer_detail);
		((TextView) findViewById(R.id.title)).setText(R.string.package_customer_title);
		pull_scrollview = (ScrollView) findViewById(R.id.pull_scrollview);
		comfirm = (Button) findViewById(R.id.comfirm);
		totle_price = (TextView) findViewById(R.id.totle_price);
		checkItemListView_hasSelect = (CheckItemListView) findViewById(R.id.checkItemListView_hasSelect);
		((TextView) checkItemListView_hasSelect.findViewById(R.id.checkitem_text)).setText(R.string.book_customer_hasselect);
		checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
		((TextView) checkItemListView.findViewById(R.id.checkitem_text)).setText(R.string.book_customer_newselect);
		
		// onCreate relies on startActivity having stored the detail under PackageTAG.
		packagesDetail = getIntent().getParcelableExtra(PackageTAG);
		    
		selectSize = 0;
		selectPrice = 0;
		
		mItems = new ArrayList<PackagesDetailCheckItem>();
		mHasSelectItems = new ArrayList<PackagesDetailCheckItem>();
		
		// With a null itemList both lists stay empty, the button keeps its layout state, and the
		// count and total show 0.
		if(packagesDetail.itemList != null){
			comfirm.setEnabled(true);
			for(PackagesDetailCheckItem item : packagesDetail.itemList){
				// Only the exact string "1" counts as preselected; any other value, null included,
				// puts the item in the selectable list.
				if("1".equals(item.itemSelected)){
					mHasSelectItems.add(item);
					
					// A price that fails to parse is logged and skipped, so prices "100", "abc"
					// and "50" give selectPrice 150.
					try{
						selectPrice += Integer.valueOf(item.itemPrice);
					}catch(Exception e){
						e.printStackTrace();
					} 
				}else{
					mItems.add(item);
				}
			}
			
			selectSize = mHasSelectItems.size();
			checkItemListView_hasSelect.setData(mHasSelectItems,true,true);
			checkItemListView.setData(mItems,false,true);
		}
		
		// The first button text formats the preselected count into the string; the selection
		// listener later shows the raw format string followed by the count of new picks instead.
		comfirmStringFormat = getResources().getString(R.string.package_ok);
		comfirm.setText(String.format(comfirmStringFormat,selectSize));

		packagePriceFormat = getResources().getString(R.string.package_price);
		totle_price.setText(String.format(packagePriceFormat, selectPrice));

		// Builds a fresh detail rather than changing the received one: preselected items come
		// first, then the lower list's current picks. The discount is copied only when it is
		// non-empty.
		comfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PackagesDetail mPackagesDetail = new PackagesDetail();
				mPackagesDetail.itemList = new ArrayList<PackagesDetailCheckItem>();
				for(PackagesDetailCheckItem hasSelect : mHasSelectItems){
					mPackagesDetail.itemList.add(hasSelect);
				}
				
				for(PackagesDetailCheckItem select : checkItemListView.getSelectItem()){
					mPackagesDetail.itemList.add(select);
				}

				if(!TextUtils.isEmpty(packagesDetail.discount)){
					mPackagesDetail.discount = packagesDetail.discount;
				}
				
				PackageOrderActivity.startActivity(PackageCustomerDetailActivity.this, mPackagesDetail,true);
			}
		});

		checkItemListView.setOnSelectItemListener(new CheckItemListView.OnSelectItemListener() {
			// size and price describe only the lower list's picks, so the total is selectPrice
			// plus price, e.g. 150 + 80 shows 230.
			public void onSelectItem(int size, int price) {
				if(size > 0){
					comfirm.setText(comfirmStringFormat + "(" + size + "推荐)");
				}else{
					comfirm.setText(comfirmStringFormat);
				}
				
				try {
					totle_price.setText(String.format(packagePriceFormat, (selectPrice + price)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// The preselected list gets no selection callback, so changes there never touch the button
		// or the total.
		checkItemListView_hasSelect.setOnSelectItemListener(null);

		checkItemListView.setOnSelectCommandListener(new CheckItemListView.OnSelectCommandListener() {
			public void onSelectConmmand(int height) {
				// Posting waits until pending layout has run, then scrolls to the height of the
				// upper list, where the selectable list begins.
				new Handler().post(new Runnable() {
					public void run() {
						pull_scrollview.smoothScrollTo(0, checkItemListView_hasSelect.getHeight());
					}
				});
			}
		});
	}

	private String comfirmStringFormat;
	private String packagePriceFormat;
	/**
	 * Sum of the preselected prices, fixed once onCreate has run; selectSize is their count.
	 */
	private int selectPrice = 0;//价格
	private int selectSize = 0;//个数

	public void onBackButtonClick(View v) {
		finish();
	}
}
