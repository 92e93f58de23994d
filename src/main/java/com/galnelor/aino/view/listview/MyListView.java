/*
 * Pull-to-refresh list preset to pull from the start, with a custom loading icon and background,
 * plus an optional load-more footer. The footer exists only after addFootView; the display,
 * no-more and hide methods do nothing before that. The footer's text doubles as load-more state:
 * the refresh string enables it and the no-more string disables it. The two-callback listener also
 * installs a scroll listener that asks for older data when scrolling stops at the end while that
 * state is enabled.
 */
package com.galnelor.aino.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnelor.aino.R;
import com.module.core.log.Logg;

public class MyListView extends PullToRefreshListView{

	private  int y=0;
	private  int x=0;
	private LinearLayout footView;
	private TextView footTextView;
	
	public MyListView(Context context) {
		super(context);
		init();
	}
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MyListView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public MyListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		// The animStyle argument is ignored; FLIP is used for every instance built through this
		// constructor.
		super(context, mode, AnimationStyle.FLIP);
		init();
	}
	
	private void init(){
		// init runs after every super call, so a mode passed to a constructor is replaced by
		// PULL_FROM_START.
		setMode(Mode.PULL_FROM_START);
		getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.icon_refresh));
		getRefreshableView().setBackgroundColor(getResources().getColor(R.color.login_bg));
		this.setPullToRefreshOverScrollEnabled(false);
		this.setShowIndicator(false);
		setMinimumHeight(50);
	}
	
	public void addFootView() {
		
		footView =(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.footview_text);
		
		// Each call inflates and adds another footer, and the fields then refer only to the newest
		// one.
		getRefreshableView().addFooterView(footView);
	}
	
	/**
	 * Called before a list reloads from the top: the load-more footer shows again.
	 */
	public void startRefresh() {
		displayFootView();
	}
	
	public void displayFootView(){
		if (null != footView) {
			footView.setVisibility(View.VISIBLE);
			// Setting the refresh string re-enables the idle-scroll load-more check.
			footTextView.setText(R.string.footview_refresh);
		}
	}

	public void noMoreFootView(){
		if (null != footView) {
			footView.setVisibility(View.VISIBLE);
			// Any text other than the refresh string stops the idle-scroll trigger from firing.
			footTextView.setText(R.string.footview_nomore);
		}
	}

	public void hideFootView() {
		if (null != footView) {
			// Only visibility changes, so a hidden footer still holding the refresh string still
			// lets the trigger fire.
			footView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 只是下拉刷新
	 *
	 */
	public interface OnMyRefreshListener_start{
		public void onGetNewRefresh();
	}	
	
	public void setMyOnRefreshListener(final OnMyRefreshListener_start listener) {
		// This overload forwards only the single refresh event and installs no scroll listener.
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Logg.e("", "onGetNewRefresh");
				listener.onGetNewRefresh();
			}
		});
	}   
	
	/**
	 * 上拉加载和下拉刷新都有
	 *
	 */
	public  interface OnMyRefreshListener_both extends OnMyRefreshListener_start{
		public void onGetOldRefresh();
	}		
	
	public void setMyOnRefreshListener(final OnMyRefreshListener_both listener) {
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logg.e("", "onGetNewRefresh");
				// Restores the refresh text before reloading, so load-more works again after an
				// earlier no-more state.
				if (null != footView) {
					displayFootView();
				}
				listener.onGetNewRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logg.e("", "onGetOldRefresh");
				listener.onGetOldRefresh();
			}
		});
		
		setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes footer views, so with 20 rows and one footer the count is
					// 21 and this matches when position 20 is visible.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// footTextView is set together with footView in addFootView, so the null
						// check covers both.
						if (null!=footView&&footTextView.getText().toString().equals(getResources().getString(R.string.footview_refresh))) {
							Logg.e("", "onGetOldRefresh");
							listener.onGetOldRefresh();
						}
					}
					break;
				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}   
}
