/*
 * Shows the examination centres near the coordinates passed in, fetched by GetExaminListHttp and
 * grouped under their sortName. The tapped centre is handed back through storage rather than a
 * result intent. startActivity packs longitude and latitude as extras, and initData reads them
 * back on the first load and on every pull-to-refresh. Each response replaces the contents of
 * centers in place, so the adapter, which reads that same list, only needs notifyDataSetChanged. A
 * tap saves the centre under Center.selectTag and closes the screen.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetExaminListHttp;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检中心选择，按分类(sortName)分组。选中的中心存到 Center.selectTag 下，BookedFragment 在 onResume 里读取
 */
public class CenterListActivity extends BaseSlidingActivity {
	/**
	 * Extra keys shared by startActivity and initData. The values travel as strings, exactly as
	 * the caller passed them.
	 */
	private static final String longitudeTAG = "longitudeTAG";
	private static final String latitudeTAG = "latitudeTAG";

	private MyListView listview;
	private CenterAdapter adapter;
	private List<Center> centers;

	public static final void startActivity(Activity fatherActivity, String longitude, String latitude) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, CenterListActivity.class);
		intent.putExtra(longitudeTAG, longitude);
		intent.putExtra(latitudeTAG, latitude);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_list);
		((TextView) findViewById(R.id.title)).setText(R.string.center_list_title);
		// One list object for the life of the screen. The adapter and the click listener hold no
		// copy, so clearing and refilling it keeps them in step.
		centers = new ArrayList<Center>();
		listview = (MyListView) findViewById(R.id.list);
		adapter = new CenterAdapter();
		listview.setAdapter(adapter);
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's header, so position 1 is centers.get(0).
				if (position < 1 || position > centers.size()) {
					return;
				}
				Center center = centers.get(position - 1);
				// Overwrites whatever centre was stored under Center.selectTag before. The screen
				// that reads it picks the new one up when it resumes after finish.
				new StorageUtil<Center>(Center.class, CenterListActivity.this).saveByTag(center, Center.selectTag);
				finish();
			}
		});
		// The wait dialog is shown only for the first load; refreshes use the list's own refresh
		// indicator. Both are dismissed in the same callback.
		WaitDialog.build(this).show();
		initData();
	}

	private void initData() {
		MyHttpParams params = new MyHttpParams();
		params.put("longitude", getIntent().getStringExtra(longitudeTAG));
		params.put("latitude", getIntent().getStringExtra(latitudeTAG));
		new GetExaminListHttp().start(params, new BaseHttp.OnResponseListener<List<Center>>() {
			@Override
			public void onResponseListener(MyHttpResponse response, List<Center> result) {
				// Both indicators are cleared before the null check, so a null result still stops
				// them while the previous list stays on screen.
				WaitDialog.dis();
				listview.onRefreshComplete();
				if (result != null) {
					centers.clear();
					centers.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
		}, this);
	}

	private class CenterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return centers.size();
		}

		@Override
		public Center getItem(int position) {
			return centers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Holder pattern: the four child views are looked up once per inflated row and kept in
			// its tag, so a recycled row skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(CenterListActivity.this).inflate(R.layout.layout_item_center, null);
				vh.sort = (TextView) convertView.findViewById(R.id.sort_name);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.address = (TextView) convertView.findViewById(R.id.address);
				vh.recommend = convertView.findViewById(R.id.recommend);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Center center = getItem(position);
			// 分组：每组第一个中心的上方显示分类名
			boolean first = position == 0 || !String.valueOf(center.sortName).equals(getItem(position - 1).sortName);
			// The header relies on the server returning centres of one sortName next to each
			// other. For sort names [A, A, B], rows 0 and 2 show a header and row 1 hides it; an A
			// after the B would start a second A header.
			vh.sort.setVisibility(first ? View.VISIBLE : View.GONE);
			vh.sort.setText(center.sortName);
			vh.name.setText(center.cName);
			vh.address.setText(center.address);
			// The marker is hidden, not removed, so a recycled row must have its visibility set on
			// every call, as here.
			vh.recommend.setVisibility(center.recommend ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView sort;
			TextView name;
			TextView address;
			View recommend;
		}
	}
}
