/*
 * Full-screen pager of images loaded by URL, with a "current/total" title. onCreate takes the URL
 * list and the start index from the intent. GalleryAdapter builds one SimpleDraweeView per page,
 * and every page change rewrites the title through showIndex.
 */
package com.galnelor.aino.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseActivity;
import com.module.core.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 图片浏览：extra "image_urls" 是图片地址列表，"current_item" 是先显示的那张（-1 时显示第一张）
 */
public class MyGalleryUrlActivity extends BaseActivity {

	private ArrayList<String> urls;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gallery_url);
		title = (TextView) findViewById(R.id.title);
		urls = getIntent().getStringArrayListExtra("image_urls");
		// With no list in the intent, the pager gets zero pages rather than a null list.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		// Math.max clamps any negative index, such as -1, to 0, so the first image is shown.
		int current = Math.max(getIntent().getIntExtra("current_item", 0), 0);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GalleryAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(current);
		// Reading getCurrentItem back titles the page the pager actually accepted, whatever index
		// was requested.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Positions are zero-based, so position 2 of five images reads "3/5".
		title.setText((position + 1) + "/" + urls.size());
	}

	public void onBackButtonClick(View view) {
		finish();
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is all the pager needs.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView image = new SimpleDraweeView(MyGalleryUrlActivity.this);
			image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			image.setImageURI(Uri.parse(urls.get(position)));
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
