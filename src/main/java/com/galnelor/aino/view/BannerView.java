/*
 * Builds an endlessly looping image carousel in a ViewPager found inside the given parent view,
 * with a row of dot indicators and a title line. The constructor takes remote banners, or the
 * local drawable ids when the banner list is empty. It builds one page view per entry, wires the
 * adapter and page listener, and starts near the middle of a huge virtual page range so the user
 * can swipe either way. Pager positions map to real views and dots by remainder. onResume and
 * onPause start and stop a handler that moves one page forward every four seconds.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerView  {
	private GuideAdapter adapter;
	private LayoutInflater inflater;
	private List<View> views;
	private Context context;
	private ViewPager banner_viewpager;
	private ViewGroup banner_point;
	private ImageView[] imageViews; // 所有的小圆点
	private ImageView imageView;// 切换式的小圆点
	private int previousSelectPosition;
	private final int messageID=1;
	private final int space=4*1000;
	private String TAG="BannerView";
	/**
	 * One entry per real page; its size drives the dot count and the remainder math. When banners
	 * exist it holds 1..n purely as a counter.
	 */
	private List<Integer> ids = new ArrayList<>();
	/**
	 * Virtual pager position, advanced by the handler and overwritten by onPageSelected on manual
	 * swipes.
	 */
	private int initPosition = 0;
	private TextView banner_title;
	List<String> titles = new ArrayList<>();
	private List<Banner> banners;


    public BannerView(Context context, View main, List<Integer> imageList, List<Banner> banners){
    	this.context=context;
		inflater = LayoutInflater.from(context);
		this.banners = banners;
		if(banners.size() == 0) {
			ids.clear();
			// ids now refers to the caller's list itself, not a copy.
			ids = imageList;
			initDefaultViewAlls();
		} else if(banners.size() > 0) {
			ids.clear();
			int size = banners.size();
			for(int i = 0; i < size;i++) {
				titles.add(banners.get(i).title);
				ids.add(i+1);
			}
			initViewAlls();
		}
		// With two pages both neighbours of the current page would be one view, so a second set of
		// views is added and the pages on each side differ.
		if (ids.size() == 2) {
			List<View> firstViews = views;
			if (banners.size() > 0) {
				initViewAlls();
			} else {
				initDefaultViewAlls();
			}
			firstViews.addAll(views);
			views = firstViews;
		}


		banner_viewpager = (ViewPager) main.findViewById(R.id.banner_viewpager);
		banner_point = (ViewGroup) main.findViewById(R.id.banner_point);
		banner_title = (TextView) main.findViewById(R.id.banner_title);

		if(views.size() > 1) {
			banner_point.setVisibility(View.VISIBLE);
			initPoints();
		} else {
			banner_point.setVisibility(View.GONE);
		}
		adapter = new GuideAdapter();
		banner_viewpager.setAdapter(adapter);
		BindListener();
		// Starts at the largest multiple of ids.size() not above MAX_VALUE/2, so the first real
		// page shows first. With 4 ids: base 1073741823, n 3, initPosition 1073741820, and
		// 1073741820 % 4 = 0.
		int base = Integer.MAX_VALUE / 2;
		int n = base % ids.size();
		initPosition = base - n;
		banner_viewpager.setCurrentItem(initPosition);
		// the points only exist when there is more than one page
		if (imageViews != null) {
			imageViews[0].setImageResource(R.drawable.icon_select);
		}
    }
    
    public void setData() {

    }
    public void onResume() {
    	// Queues the first advance; handleMessage re-posts itself, so the loop runs until onPause
    	// removes the pending message.
    	mHandler.sendEmptyMessageDelayed(messageID, space);
    }
    public void onPause() {
    	mHandler.removeMessages(messageID);
    }
    
    public void initViewAlls() {
		views = new ArrayList<View>();
		for (int i = 0; i < banners.size(); i++) {
			View view = inflater.inflate(R.layout.layout_banner_item, null);
			SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.banner_image);
			iv.setImageURI(Uri.parse(banners.get(i).imgUrl));
			final String url = banners.get(i).url;
			final String title = banners.get(i).detailTitle;
			final String shareUrl = banners.get(i).shareUrl;
			final String shareText = banners.get(i).shareText;
			final String type = banners.get(i).type;
			final String bannerId = banners.get(i).bannerId;
			// Only types "1" and "3" open a web page on tap; other banners only display. An empty
			// detail title is passed as a single space.
			if(banners.get(i).type.equals("1") || banners.get(i).type.equals("3")) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MyWebview.loadUrl(context, url, TextUtils.isEmpty(title)?" " : title, shareUrl, shareText, type, bannerId);
					}
				});
			}

			views.add(view);
		}
    }
	public void initDefaultViewAlls() {
		views = new ArrayList<View>();
		for (int i = 0; i < ids.size(); i++) {
			int id = ids.get(i);
			View view = inflater.inflate(R.layout.layout_banner_item, null);
			SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.banner_image);
			String resString="res://"+ MyApplication.getInstance().getPackageName() +"/"+id;
			iv.setImageURI(Uri.parse(resString));
			views.add(view);
		}
	}

	// 初始化每一个小点
	public void initPoints() {
		// 根据图片数量来判断有多少个点,并且默认选中第一个
		imageViews = new ImageView[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			imageView = new ImageView(context);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.icon_select);
			} else {
				imageViews[i].setImageResource(R.drawable.icon_unselect);
			}
			banner_point.addView(imageViews[i]);
		}
	}
    
	public void BindListener() {
		banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the auto-advance in step with manual swipes, so the next tick continues
				// from the page the user chose.
				initPosition = position;
				if (imageViews != null) {
					imageViews[position%ids.size()].setImageResource(R.drawable.icon_select);
					imageViews[previousSelectPosition].setImageResource(R.drawable.icon_unselect);
				}
				// Stored as a dot index rather than a raw position, so it can index imageViews on
				// the next change.
				previousSelectPosition = position % ids.size();
				if(banners.size() > 0) {
					// titles is filled in banner order, so it shares the remainder index with the
					// views.
					banner_title.setText(titles.get(position % banners.size()));
				}
				if (imageViews != null && position == imageViews.length - 1) {
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
    /**
     * 新建一个类继承PagerAdapter
     * */
    public class GuideAdapter extends PagerAdapter {


    	@Override  
    	public int getCount() {  
    	    // An effectively endless count; each position is folded onto views by remainder.
    	    return Integer.MAX_VALUE;
    	}  
    	
    	@Override  
    	public boolean isViewFromObject(View arg0, Object arg1) {  
    		return arg0 == arg1;
    	}  

    	@Override  
    	public Object instantiateItem(ViewGroup container, int position) { 
    		try {
				// The same View object serves many positions. Adding one that already has a parent
				// throws, and the catch ignores it. destroyItem removes nothing, so attached views
				// simply stay in the container.
				container.addView(views.get(position % views.size()), 0);
			}catch (Exception e) {

			}

    		return views.get(position % views.size());
    	} 

    	@Override  
    	public void destroyItem(ViewGroup container, int position, Object object) { 
    	}   

    } 

	
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each message moves one page forward and schedules the next after space milliseconds
			// (4000).
			if(banner_viewpager!=null&&ids!=null){
				initPosition +=1;
				banner_viewpager.setCurrentItem(initPosition);
				sendEmptyMessageDelayed(messageID, space);
			}
		}
		
	};

}
