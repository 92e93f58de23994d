/*
 * Shows a paged list of events from the server. A pull for new data reloads page 1, and a pull for
 * older data fetches the next page. Both refresh callbacks set page and call initdata, whose
 * response replaces the list on page 1 or appends to it otherwise, then refreshes
 * OfficeMessageAdapter. Tapping a running event opens its link in MyWebview, adding the stored
 * user's uid and token for the app's own host; ended events only show a toast.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.HotEvent;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.HotEventHttp;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态
 * 
 */
public class HotEventActivity extends BaseProcessActivity {


	private OfficeMessageAdapter adapter;
	private MyListView listview;
	private ArrayList<HotEvent> list;
	/**
	 * Current page number, shared by the refresh callbacks and the response handler.
	 */
	private int page=firstPage;
	private static final int firstPage = 1;
	
	/**
	 * 打开新的Activity
	 * 
	 * @param fatherActivity
	 */
	public static final void startActivity(Context fatherActivity) {

		Intent intent = new Intent();
		intent.setClass(fatherActivity, HotEventActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotevent);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.user_fragment_hotevent);
		
		listview=(MyListView) findViewById(R.id.list);
		list=new ArrayList<HotEvent>();
		listview.addFootView();
		adapter=new OfficeMessageAdapter();
		listview.setAdapter(adapter);
		
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
			@Override
			public void onGetNewRefresh() {
				listview.hideFootView();
				Logg.e(TAG, "onPullUpToRefresh");
				page=firstPage;
				initdata();
			}

			@Override
			public void onGetOldRefresh() {
				Logg.e(TAG, "onPullDownToRefresh");
				// Requests the next page; the response appends instead of clearing because page is
				// no longer firstPage.
				page++;
				initdata();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(list.size()==0)
					return;
				// position 0 is the list header
				if(i < 1)
					return;
				// Positions beyond the data, such as a footer at list.size() + 1, are ignored.
				if(list.size()<= i -1)
					return;
				HotEvent event =  list.get(i -1);

				if (event.isEnd.equals("1")){  //1：结束
					MyToast.show("活动已结束");
				} else if (event.isEnd.equals("0")){//0：未结束
					// Chooses the separator for the added credentials. "/a?x=1" becomes
					// "/a?x=1&uid=...&token=...", while a URL with no query gets "?uid=" instead.
					int queryStart = event.url.indexOf("?");
					String url = event.url;
					StorageUtil<User> sutil = new StorageUtil<User>(User.class,
							MyApplication.getInstance());
					User user = sutil.getItem();
					// Credentials are added only when a user is stored and the URL is on the app's
					// own host; otherwise the URL opens as given.
					if (user != null && UrlList.isOwnHost(event.url)) {
						if (queryStart > -1) {
							url = event.url + "&uid=" + user.uid + "&token=" + user.token;
						} else {
							url = event.url + "?uid=" + user.uid + "&token=" + user.token;
						}
					}
					MyWebview.loadUrl(HotEventActivity.this, url, event.title, null, null, "1", event.activityId);
				}
			}
		});
		// The first load follows the same path as a pull for new data, starting at firstPage.
		listview.startRefresh();
		listview.hideFootView();
		Logg.e(TAG, "onPullUpToRefresh");
		page=firstPage;
		initdata();
	}

	private void initdata() {
		MyHttpParams params = new MyHttpParams();
		params.put("page", page);
		// Page size is 15; a reply shorter than that is treated as the last page further down.
		params.put("nums", 15);
		new HotEventHttp().start(params, new BaseHttp.OnResponseListener<List<HotEvent>>() {
			@Override
			public void onResponseListener(MyHttpResponse response, List<HotEvent> hotEvents) {
				// Runs before the null checks, so the refresh indicator stops even when no data
				// arrives.
				listview.onRefreshComplete();
				if (HotEventActivity.this == null || list == null || hotEvents== null) {
					return ;
				}
				if(page==firstPage){
					list.clear();
				}
				for( HotEvent hotEvent: hotEvents ){
					list.add(hotEvent);
				}
				adapter.notifyDataSetChanged();
				if(hotEvents.size() < 15){
					listview.noMoreFootView();
				}
			}
		}, this);
	}

	public class OfficeMessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public HotEvent getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup viewGrop) {
			ViewHolder vh;
			// Rows are recycled. A new row inflates the layout once and caches its child views in
			// a ViewHolder tag, which later calls reuse.
			if (converView == null) {
				vh = new ViewHolder();
				converView = LayoutInflater.from(HotEventActivity.this).inflate(R.layout.layout_item_hotevent, null);
				vh.imageview = (SimpleDraweeView) converView.findViewById(R.id.imageview);
				vh.creartime = (TextView) converView.findViewById(R.id.creartime);
				vh.title = (TextView) converView.findViewById(R.id.title);
				vh.summary = (TextView) converView.findViewById(R.id.summary);
				vh.overlay  = (TextView) converView.findViewById(R.id.overlay);
				converView.setTag(vh);
			} else {
				vh = (ViewHolder) converView.getTag();
			}

			final HotEvent event = getItem(position);
			vh.imageview.setImageURI(Uri.parse(event.imgUrl));
			// A ratio of 2 makes the image twice as wide as it is tall.
			vh.imageview.setAspectRatio(2f);
			try {
				// createTime holds seconds, and multiplying by 1000 gives milliseconds, so "1"
				// becomes 1000. A value that fails to parse shows a blank time instead of failing
				// the row.
				long itemTimeStamp = Long.parseLong(event.createTime) * 1000;
				SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				vh.creartime.setText(ss.format(new Date(itemTimeStamp)));
			} catch (Exception e){
				vh.creartime.setText("  ");
				e.printStackTrace();
			}
			vh.title.setText(event.title);
			vh.summary.setText(TextUtils.isEmpty(event.summary)?"":event.summary);

			// Only "0" counts as running. Any other value is drawn as ended, with grey text and
			// the overlay shown.
			if (event.isEnd.equals("0")){  //0：未结束
				vh.creartime.setTextColor(0xff000000);
				vh.title.setTextColor(0xff000000);
				vh.summary.setTextColor(getResources().getColor(R.color.text_main_black));
				vh.overlay.setVisibility(View.GONE);
			} else {
				vh.creartime.setTextColor(getResources().getColor(R.color.text_support_black));
				vh.summary.setTextColor(getResources().getColor(R.color.text_support_black));
				vh.title.setTextColor(getResources().getColor(R.color.text_support_black));
				vh.overlay.setVisibility(View.VISIBLE);
			}

			return converView;
		}

		class ViewHolder {
			SimpleDraweeView imageview;
			TextView creartime ;
			TextView title ;
			TextView summary;
			TextView overlay;
		}

	}
}
