/*
 * Lists the tool entries fetched with ToolHttp by name in a pull-to-refresh MyListView. Tapping an
 * entry opens its url in MyWebview. Both the first load in onCreate and every pull-to-refresh run
 * initData, whose callback ends the refresh, refills tools and redraws the list. The adapter reads
 * tools directly, so that list is the only shared state.
 */
package com.galnelor.aino.activity;

import android.content.Context;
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
import com.galnelor.aino.bean.Tool;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ToolHttp;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ToolListActivity extends BaseSlidingActivity {
	private MyListView listview;
	private HelpListAdapter adapter;
	
	/**
	 * The only data behind the adapter. initData clears and refills it in place, so the adapter
	 * always sees the same list object.
	 */
	private List<Tool> tools;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, ToolListActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tool_title);
		tools = new ArrayList<Tool>();
		listview = (MyListView) findViewById(R.id.list);
		adapter = new HelpListAdapter();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// A pull gesture calls initData again, and the refresh indicator is stopped in that
		// request's callback.
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {

			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of tools indices, so position 1 maps to
				// tools.get(0). The guard returns when position - 1 falls past the end of tools.
				if (tools.size() <= (position-1)) {
					return;
				}
				Tool tool= tools.get(position-1);
				MyWebview.loadUrl(ToolListActivity.this, tool.url, null, null, null, null, null);
			}
		});

		// Shows the refresh indicator before the first request. The callback's onRefreshComplete
		// then hides it.
		listview.startRefresh();
		initData();
	}

	private void initData() {
		MyHttpParams params = new MyHttpParams();
		new ToolHttp().start(params,new BaseHttp.OnResponseListener<List<Tool>>() {

			@Override
			public void onResponseListener(MyHttpResponse response, List<Tool> outTools) {
				// The refresh indicator stops on every response. The list is cleared before the
				// null check, so a null result leaves tools empty, and the list is told either way.
				listview.onRefreshComplete();
				tools.clear();
				if (outTools != null) {
					for (Tool tool : outTools) {
						tools.add(tool);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}, this);
	}

	public class HelpListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tools.size();
		}

		@Override
		public Tool getItem(int position) {
			return tools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup viewGrop) {
			// A new row inflates layout_item_help and stores its ViewHolder in the view's tag. A
			// reused row takes the holder back from the tag, so findViewById runs once per row
			// view.
			ViewHolder vh = null;
			if (converView == null) {
				vh = new ViewHolder();
				converView = LayoutInflater.from(ToolListActivity.this).inflate(R.layout.layout_item_help, null);
				vh.name = (TextView) converView.findViewById(R.id.name);
				converView.setTag(vh);
			} else {
				vh = (ViewHolder) converView.getTag();
			}
			Tool tool = getItem(position);
			vh.name.setText(tool.name);
			return converView;
		}

		class ViewHolder {
			TextView name;
		}
	}
}
