/*
 * Shows the signed-in user's health reports of one kind, chosen by the "State" extra: "1" or "2"
 * sets the title, which reports are listed and the empty-list text. Every onResume asks
 * GetReportListHttp for the reports of the family member whose relationId is "0". The answer
 * replaces mReports, and ReportListAdapter.setData filters it into familyReport, which is the list
 * the adapter shows. Tapping a row opens the image-report screen or the detail screen, depending
 * on that report's own state.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.FamilyMember;
import com.galnelor.aino.bean.Report;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetReportListHttp;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportListActivity extends BaseSlidingActivity {
	private ListView listview;
	private ReportListAdapter adapter;
	private LinearLayout emptyView;
	private TextView emptyView2;
	
	/**
	 * mReports holds the full server answer and familyReport holds the filtered subset that the
	 * adapter counts and draws. memberList comes from the stored user and is used both to find the
	 * member with relationId "0" and to match rows to members.
	 */
	private List<Report> mReports;
	private List<Report> familyReport;
	private List<FamilyMember> memberList;
	
	/**
	 * Holds "1" or "2" from the launching intent. It is compared with equals in several places, so
	 * it must not be null.
	 */
	private String state;
	private static final String all = "0";
	private static final String allText = "全部";
	
	private TextView input_username;

	/**
	 * Gate for opening this screen: with no stored user, or a user without a phone, it opens
	 * LoginActivity instead. onCreate relies on this, because it reads user.memberList without a
	 * null check.
	 */
	public static final void startActivity(Activity fatherActivity, String state) {
		// 判定登录
		User mUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		if (mUser == null || mUser.phone == null) {
			LoginActivity.startActivity(fatherActivity);
		} else {
			Intent intent = new Intent();
			intent.setClass(fatherActivity, ReportListActivity.class);
			intent.putExtra("State", state);
			fatherActivity.startActivity(intent);
		}
	}

	@Override
	public void onBackButtonClick(View view) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		TextView title = (TextView) findViewById(R.id.title);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		emptyView2 = (TextView) findViewById(R.id.emptyView2);
		state = getIntent().getStringExtra("State");
		mReports = new ArrayList<Report>();
		familyReport = new ArrayList<Report>();
		listview = (ListView) findViewById(R.id.list);
		LinearLayout layout = (LinearLayout) findViewById(R.id.top_right);
		if(state.equals("1")){
			title.setText("体检报告");
		}else if(state.equals("2")){
			title.setText("图片报告");
		}
		
		User user =  new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		memberList = user.memberList;
		adapter = new ReportListAdapter();
		listview.setAdapter(adapter);
		
		input_username= (TextView) findViewById(R.id.please_input_you_username);
		// The username prompt appears when the member with relationId "0" has an empty name.
		// setData hides it again whenever the filtered list comes back empty.
		if (user.memberList != null) {
			for (FamilyMember familyMember : memberList) {
				if (familyMember.relationId.equals("0")) {
					if(TextUtils.isEmpty(familyMember.name)){
						input_username.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Routing follows the report's own state, not the screen's. For example, a report with
		// state "1" shown under screen state "2" opens ExampleImgReportActivity, and any other
		// value opens ReportDetailActivity.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (familyReport == null||familyReport.size() <= (position-1)) {
					return;
				}
				Report report = familyReport.get(position);
				if ("1".equals(report.state)) {
					ExampleImgReportActivity.startActivity(ReportListActivity.this,report);
				} else {
					ReportDetailActivity.startActivity(ReportListActivity.this,report);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list each time the user returns
		// from a detail screen.
		initData(state);
	}
	
	/**
	 * Sends the mid of the member with relationId "0" as otherUid. If several members match, the
	 * last one wins. If none match, an empty string is sent.
	 */
	private void initData(String otherUid) {
		MyHttpParams params = new MyHttpParams();
		// 判定登录
		User mUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		if (mUser == null || mUser.memberList == null) {
			return;
		} else {
			String mid = "";
			for (FamilyMember familyMember : memberList) {
				if (familyMember.relationId.equals("0")) {
					mid = familyMember.mid;
				}
			}
			 params.put("otherUid",mid);
			new GetReportListHttp().start(params,new BaseHttp.OnResponseListener<List<Report>>() {

				@Override
				public void onResponseListener(MyHttpResponse response, List<Report> outReport) {
					// A null result leaves the previous mReports and the visible list as they
					// were. A non-null result replaces mReports entirely before it is filtered
					// again.
					if (outReport != null) {
						mReports.clear();
						for (Report report : outReport) {
							mReports.add(report);
						}
						adapter.setData();	
					}
				}
			}, this);
			
		}
	}

	public class ReportListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return familyReport.size();
		}

		@Override
		public Report getItem(int position) {
			return familyReport.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebuilds familyReport from mReports with the state values crossed. Screen state "1"
		 * keeps reports with state "2", and screen state "2" keeps reports with state "1". For
		 * example, reports with states [1, 2, 2] give two rows under screen state "1".
		 */
		public void setData() {
			familyReport.clear();
			if(state.equals("1")){
				for (Report report : mReports) {
					if(report.state.equals("2")){
						familyReport.add(report);
					}
				}
			
			}else if(state.equals("2")){
				for (Report report : mReports) {
					if(report.state.equals("1")){
						familyReport.add(report);
					}
				}
			}
			// The empty view is attached only once a filtered result is empty, so it cannot show
			// before the first answer arrives.
			if (familyReport.size() == 0) {
				if(state.equals("2")){
					emptyView2.setText("暂时没有图片报告哦");
				}else if(state.equals("1")){
					emptyView2.setText("暂时没有体检报告哦");
				}
				input_username.setVisibility(View.GONE);
				listview.setEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View converView, ViewGroup viewGrop) {
			ViewHolder vh = null;
			if (converView == null) {
				vh = new ViewHolder();
				converView = LayoutInflater.from(ReportListActivity.this).inflate(R.layout.layout_item_report_list, null);
				vh.time = (TextView) converView.findViewById(R.id.time);
				vh.name = (TextView) converView.findViewById(R.id.name);
				converView.setTag(vh);
			} else {
				vh = (ViewHolder) converView.getTag();
			}
			Report report = getItem(position);
			try {
				// date holds seconds and is scaled to milliseconds for Date, e.g. "1500000000"
				// becomes 1500000000000. A non-numeric date leaves the time text empty.
				long itemTimeStamp = Long.parseLong(report.date) * 1000;
				SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月dd日");
				vh.time.setText(ss.format(new Date(itemTimeStamp)));
			} catch (Exception e) {
				e.printStackTrace();
				vh.time.setText("");
			}
			vh.name.setText("");
			// The name is cleared first because rows are reused. It is set only when the report's
			// mid matches a family member, and "本人" stands in for an empty report name.
			for (FamilyMember familyMember : memberList) {
				if (report.mid.equals(familyMember.mid)) {
					vh.name.setText(TextUtils.isEmpty(report.name)?"本人":report.name);
					break;
				}
			}
			return converView;
		}

		class ViewHolder {
			TextView name;
			TextView time;
		}

	}
}
