/*
 * Shows a swipeable set of three full-image pages in one of two modes, chosen by the "first"
 * extra: a first-run welcome tour that ends by opening MainActivity, or a titled help tour that
 * simply closes. onCreate reads the extras and builds every page view up front in initViewAlls. It
 * then adds one indicator dot per page in initPoints and hands the prebuilt views to GuideAdapter.
 * The page listener keeps the dots in step with the pager, marks the guide as shown on the last
 * page, and leaves when the user drags past the end.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseActivity;
import com.galnelor.aino.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private ImageView imageView ;
	private ImageView[] imageViews ;
	private ViewGroup group;
	private GuideAdapter adapter;
	private List<View> views;
	public	static 	String	IS_UPGRADE = "key_isUpgrade";// 是否是app升级
	private List<Integer> ids;
	/**
	 * Set false when a drag starts and true once the pager settles or goes idle. A drag that
	 * returns to idle without settling leaves it false, which is how an overscroll past the last
	 * page is detected.
	 */
	private boolean misScrolled;
	
	private static final String	firstTag = "firstTag";
	private static final String	resTag = "resTag";
	private boolean first;
	private int res;
	private  ViewGroup  main ;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * first selects welcome mode; res is a string resource id, shown as the title only when first
	 * is false.
	 */
	public static final void startActivity(Context context , boolean first , int res){
		Intent intent=new Intent();
		intent.setClass(context, GuideActivity.class);
		intent.putExtra(firstTag, first);
		intent.putExtra(resTag, res);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the extras are absent, res defaults to 0 and first to false, so a plain launch gets
		// help mode.
		res  = getIntent().getIntExtra(resTag, 0);
		first = getIntent().getBooleanExtra(firstTag, false);
		
		if(first){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			help.initStatus(this);
		}
		
		// Must run before the dot row is set up below, because that branch reads views.size().
		initViewAlls();
		
		main = (ViewGroup) getLayoutInflater().inflate( R.layout.activity_guide, null);
		
		LinearLayout top_layout = (LinearLayout) main.findViewById(R.id.top_layout);
		if(!first){
			top_layout.setVisibility(View.VISIBLE);
			TextView title=(TextView) main.findViewById(R.id.title);
			title.setText(res); 
		}else{
			top_layout.setVisibility(View.GONE);
		}
		
		viewPager=(ViewPager) main.findViewById(R.id.viewpager);
		group=(ViewGroup) main.findViewById(R.id.lin_point);
		// With a single page there is nothing to page through, so the dot row is hidden and
		// initPoints is skipped.
		if(views.size()>1){
			group.setVisibility(View.VISIBLE);
			initPoints();
		}else{
			group.setVisibility(View.GONE);
		}
		
		setContentView(main);
		
		adapter=new GuideAdapter();
		viewPager.setAdapter(adapter);
		BindListener();
		
	}
	
	public void onBackButtonClick(View view){
		finish();
	}

	public void initViewAlls() {
		views=new ArrayList<View>();
		ids=new ArrayList<Integer>();
		if(first){
			ids.add(R.drawable.weblcome1);
			ids.add(R.drawable.weblcome2);
			ids.add(R.drawable.weblcome3);
		}else{
			ids.add(R.drawable.fling1);
			ids.add(R.drawable.fling2);
			ids.add(R.drawable.fling3);
		}
		

		LayoutInflater inflater=LayoutInflater.from(this);
		for(int i=0;i<ids.size();i++){
			View view=inflater.inflate (R.layout.layout_guide_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_pic);
			int id = ids.get(i);
			iv.setImageResource(id);
			Button start=(Button) view.findViewById(R.id.iv_start_very_zhun);
			// Only the last welcome page shows the start button; in help mode every button stays
			// hidden.
			if(first){
				
				if(i==ids.size()-1){
					start.setVisibility(View.VISIBLE);
				}else{
					start.setVisibility(View.GONE);
				}
				
			}else{
				start.setVisibility(View.GONE);
			}
			
			 
			start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In welcome mode the tour hands over to MainActivity; in both modes this
					// activity closes.
					if(first){
					MainActivity.startActivity(GuideActivity.this);
					}
					finish();
				}
			});
			views.add(view);
		}
	}
	
	public void initPoints(){
		imageViews =new ImageView[views.size()];
		// 5 dp converted to pixels is the gap on each side of a dot, so neighbouring dots sit 10
		// dp apart.
		int px = PixelUtil.dp2px(this, 5);
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			margin.setMargins(px, 0, px, 0);
			
			//创建一个imageview
			imageView = new ImageView(GuideActivity.this );
			imageViews[i] = imageView;
			if(i == 0){
				imageViews[i].setBackgroundResource(R.drawable.icon_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.icon_unselect);
			}
			//将imageview加入到group中
			group.addView(imageViews[i],margin);
		}
	}
	
	public void BindListener(){
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				// Exactly one dot is selected. Example: moving to page 2 of 3 marks dot 2 and
				// clears dots 0 and 1.
				for (int i = 0; i < imageViews.length; i++) {
					if(position==i){
						imageViews[position].setBackgroundResource(R.drawable.icon_select);
					}else {
						imageViews[i].setBackgroundResource(R.drawable.icon_unselect);
					}  
				}
				// Reaching the final page counts as having seen the guide, even if start is never
				// pressed.
				if (position == imageViews.length-1) {
					WelcomeActivity.UserGuideUtil.updateUserGuideShowed(GuideActivity.this);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// idle: swiping past the last page enters the main page
						if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !misScrolled) {
							if(first){
								MainActivity.startActivity(GuideActivity.this);
							}
							finish();
						}
						misScrolled = true;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						// dragging
						misScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						// settling
						misScrolled = true;
						break;
				}
			}
		});
	}
	
	
	public class GuideAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		/*
		 * 判断这个View(页卡) 和 instantiateItem方法返回的对象是不是同一个
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		/*
		 * 这个方法是删除一个page时候使用 传入要删除的page 对象
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			// Views stay in the views list after removal, so instantiateItem can add the same view
			// back later.
			View v = views.get(position);
			
			ImageView iv = (ImageView) v.findViewById(R.id.guide_pic);
			
			if(iv!=null){
				if(iv.getDrawable()!=null){
					iv.getDrawable().setCallback(null);
				}
			}

			container.removeView(v);
		}
		

		/*
		 * 创建一个page，返回对应的View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=views.get(position);
			// A prebuilt view may still be attached from an earlier pass, and Android throws when
			// adding a view that already has a parent, so the old parent is emptied first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent!=null){
				parent.removeAllViews();
			}
			container.addView(view);
			return view;
		}
		

		
	}

}
