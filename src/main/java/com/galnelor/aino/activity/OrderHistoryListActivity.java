/*
 * Shows a paged list of the stored user's orders, filtered by a type passed in the launching
 * intent, with swipeable rows that can delete some orders. startActivity sends users without a
 * stored phone to login instead of opening this screen. onResume and pull-to-refresh set timeStamp
 * to 0 and reload, while loading older orders uses the last loaded order's timeStamp as the
 * cursor. Each response either replaces or extends the shared orders list that the adapter reads.
 * openSwipeViewList records opened rows so that only one stays open, and a tap on a row first
 * closes any open row before detail can open.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.FamilyMember;
import com.galnelor.aino.bean.Order;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.OrderRecordHttp;
import com.galnelor.aino.http.OrederRecordDeleteHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.DrawableCenterButton;
import com.galnelor.aino.view.SwipeView;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryListActivity extends BaseSlidingActivity {

	private MyListView listview;
	private OrderHistoryListAdapter adapter;
	private List<Order> orders;
	/**
	 * Paging cursor sent with each request; 0 means the first page, and a response seen while it
	 * is 0 clears the existing orders first.
	 */
	private int timeStamp;
	private static String OrderHistoryListTAG="OrderHistoryListTAG";
	/**
	 * Replaced in onCreate by the intent extra and sent to the server as "flag"; the values "all"
	 * and "1" to "4" also pick the title.
	 */
	private String type="0";
	private List<FamilyMember> memberList;

	/**
	 * Rows that are swiping or open, shared by the swipe listener, DetailListener and the delete
	 * dialog.
	 */
	private ArrayList<SwipeView> openSwipeViewList = new ArrayList<>();
	
	/**
	 * Closes each tracked row that is not already closed, then empties the list so no row is
	 * tracked any more.
	 */
	private void closeAllOpenedSwipeView() {
		for (int i = 0; i < openSwipeViewList.size(); i++) {
			if (openSwipeViewList.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close) {
				openSwipeViewList.get(i).close();
			}
		}
		openSwipeViewList.clear();
	}

	private SwipeView.OnSwipeStatusChangeListener onSwipeStatusChangeListener = new SwipeView.OnSwipeStatusChangeListener() {

		@Override
		public void onSwiping(SwipeView swipingSwipeView) {
			// A row not yet tracked closes all others when it starts to swipe; the add runs even
			// if the row is already listed, so it can appear more than once.
			if (!openSwipeViewList.contains(swipingSwipeView))
				closeAllOpenedSwipeView();
			openSwipeViewList.add(swipingSwipeView);
		}

		@Override
		public void onOpen(SwipeView openedSwipeView) {
			for (int i = 0; i < openSwipeViewList.size(); i++) {
				if (openSwipeViewList.get(i) != openedSwipeView)
					openSwipeViewList.get(i).close();
			}
			openSwipeViewList.clear();
			openSwipeViewList.add(openedSwipeView);
			// While a row is open the list is ignored by the sliding menu, so horizontal drags
			// move the row, not the menu; onClose undoes this.
			getSlidingMenu().addIgnoredView(listview);
		}

		@Override
		public void onClose(SwipeView closedSwipeView) {
			openSwipeViewList.remove(closedSwipeView);
			getSlidingMenu().removeIgnoredView(listview);
		}
	};
	
	/**
	 * The type is stored under OrderHistoryListTAG, the key onCreate reads back; a missing user or
	 * phone opens login instead.
	 */
	public static final void startActivity(Activity fatherActivity, String type){
		StorageUtil<User> su = new StorageUtil<>(User.class, MyApplication.getInstance());
		User user = su.getItem();
		if(user == null || user.phone == null){
			LoginActivity.startActivity(fatherActivity);
		}else{
			Intent intent=new Intent();
			intent.putExtra(OrderHistoryListTAG, type);
			intent.setClass(fatherActivity, OrderHistoryListActivity.class);
			fatherActivity.startActivity(intent);
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history_list);
		
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.order_history_title);
		
		// Expects the extra set by startActivity; a launch without it leaves type null and the
		// equals calls below throw.
		type=getIntent().getStringExtra(OrderHistoryListTAG);
		if(type.equals("all")){
			title.setText(R.string.order_all);
		}else if(type.equals("1")){
			title.setText(R.string.order_unpay);
		}else if(type.equals("2")){
			title.setText(R.string.order_paid);
		}else if(type.equals("3")){
			title.setText(R.string.order_physiced);
		}else if(type.equals("4")){
			title.setText(R.string.order_tobephy);
		}
		
		StorageUtil<User> util = new StorageUtil<>(User.class, MyApplication.getInstance());
		// Relies on a stored user, which startActivity checks before launching.
		memberList=util.getItem().memberList;
		orders = new ArrayList<>();

		listview = (MyListView)findViewById(R.id.list);
		listview.addFootView();
		adapter = new OrderHistoryListAdapter();
		listview.setAdapter(adapter);

		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
			
			@Override
			public void onGetOldRefresh() {
				//获取到timeStamp
				if(orders != null && orders.size() > 0){
					try{
						// The cursor becomes the timeStamp of the last order shown; if it fails to
						// parse, timeStamp keeps its previous value.
						timeStamp = Integer.parseInt(orders.get(orders.size()-1).timeStamp);
					}catch(Exception e){
						Logg.e("", "Integer.parseInt error");
					}
				}
				initData();
			}
			
			@Override
			public void onGetNewRefresh() {
				//重置timeStammp
				timeStamp = 0;
				initData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page, so changes made on other screens
		// show up.
		listview.startRefresh();
		timeStamp = 0;
		initData();
	}

	/**
	 * Asks for 15 orders older than timeStamp; the response checks timeStamp at the time it
	 * arrives to decide whether to clear or append.
	 */
	private void initData() {
		//获取历史订单列表
		MyHttpParams params = new MyHttpParams();
		params.put("flag", type);
		params.put("nums", 15);
		params.put("timeStamp",timeStamp);
		new OrderRecordHttp().start(params, new BaseHttp.OnResponseListener<List<Order>>() {
			
			@Override
			public void onResponseListener(MyHttpResponse response, List<Order> getOrders) {
				
				OrderHistoryListActivity.this.listview.onRefreshComplete();
				//获取订单成功
				if(getOrders != null){
					
					//如果是第一次获取,清空以前的订单记录
					if(timeStamp == 0){
						orders.clear();
					}
					
					for (Order order : getOrders) {
						orders.add(order);
					}
				}
				//更新adapter
				adapter.notifyDataSetChanged();
				// A short page marks the end: for example, 9 orders returned is below 15, so the
				// footer switches to no more data. A null result only refreshes the list.
				if(getOrders != null && getOrders.size() < 15){
					listview.noMoreFootView();
				}
			}
		}, this);
	}


	/**
	 * Handles taps on a row's content. If any tracked row is not closed, the tap only closes them;
	 * otherwise it opens the order's detail. The position tag is only logged.
	 */
	private class DetailListener implements View.OnClickListener {

		private Order order;
                private int open=0;
		public   DetailListener(Order order) {
                          this.order=order;
		}

		@Override
		public void onClick(View v) {
			int position=(Integer) v.getTag();
			Log.e(TAG, "onClick: item =  "+position );
			for (int i = 0; i < openSwipeViewList.size(); i++) {
				if (openSwipeViewList.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close) {
					open=1;
				}
			}
			if (open==1)
			{
				closeAllOpenedSwipeView();
				open=0;
			}else{
				OrderHistoryDetailActivity.startActivity(OrderHistoryListActivity.this,order);
			}
		}
	}
	/**
	 * Delete button handler: only orders in state "1" or "5" get the confirm dialog, and for any
	 * other state a tap does nothing.
	 */
	private class MyListener implements View.OnClickListener {

		private Order mOrder ;

		public MyListener(Order order) {
			mOrder = order;
		}

		@Override
		public void onClick(View v) {

             if (mOrder.state.equals("1")|mOrder.state.equals("5")) {
				 final AlertDialog dialog = new AlertDialog.Builder(OrderHistoryListActivity.this,R.style.MyDialogTheme).create();
				 dialog.show();
				 Window window = dialog.getWindow();
				 window.setContentView(R.layout.layout_deletedialog);
				 TextView title = (TextView) dialog.findViewById(R.id.title);
				 TextView content = (TextView) dialog.findViewById(R.id.content);
				 title.setText("提示");
				 content.setText(getResources().getString(R.string.order_delete));
				 Button positive = (Button) window.findViewById(R.id.positive);
				 Button negative = (Button) window.findViewById(R.id.negative);
				 negative.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 dialog.dismiss();
						 closeAllOpenedSwipeView();
					 }
				 });
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyHttpParams params = new MyHttpParams();
						params.put("bookId", mOrder.bookId);
						// On success the order is removed by reference; the list refreshes, rows
						// close and the dialog goes away only if that removal found it. On failure
						// a toast shows and the dialog closes.
						new OrederRecordDeleteHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
							@Override
							public void onResponseListener(MyHttpResponse response, Boolean bool) {
								if(bool){
							if(orders.remove(mOrder)){
						 adapter.notifyDataSetChanged();
							  closeAllOpenedSwipeView();
							  MyToast.show(R.string.delete_sucess);
							  dialog.dismiss();
							   }

							}else {
							   MyToast.show(R.string.delete_faile);
							   dialog.dismiss();
							}

							}
						}, OrderHistoryListActivity.this);
					}
				});

			}
		}
	}
	public class OrderHistoryListAdapter extends BaseAdapter {
		private int[] stateIcons = new int[] {R.drawable.icon_nopay,R.drawable.icon_haspay,R.drawable.icon_examination,R.drawable.icon_wait_examination,R.drawable.icon_closed};

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Order getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when an order is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
                  ViewHolder vh ;
			// Inflates and caches the child views on first use; recycled rows take them back from
			// the tag.
			if (convertView==null){
				vh=new ViewHolder();
				convertView=LayoutInflater.from(OrderHistoryListActivity.this).inflate(R.layout.layout_item_order,null);
				vh.swipeview = (SwipeView) convertView.findViewById(R.id.swipeview);
				vh.item_content = (LinearLayout) convertView.findViewById(R.id.item_content);
				vh.control = (LinearLayout) convertView.findViewById(R.id.control);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.payDetail= (ImageView) convertView.findViewById(R.id.pay);
                          vh.delete= (DrawableCenterButton) convertView.findViewById(R.id.delete);
				convertView.setTag(vh);
			}
			else {
				vh= (ViewHolder) convertView.getTag();
			}
			final Order order = getItem(position);
			try{
				// The server value is in seconds, so it is multiplied by 1000 for Date: 1500000000
				// becomes 1500000000000 ms. A bad value shows blank text.
				long itemTimeStamp = Long.parseLong(order.timeStamp)*1000L;
				SimpleDateFormat ss = new SimpleDateFormat("yyyy年MM月dd日");
				vh.time.setText(ss.format(new Date(itemTimeStamp)));
			}catch(Exception e){
				vh.time.setText("  ");
                e.printStackTrace();
			}

			int state = Integer.parseInt(order.state);
			vh.swipeview.isLeft = false;
				// The state string must be "1" to "5": it picks icon 0 to 4 from stateIcons, so "1" shows
				// icon_nopay and "5" shows icon_closed. Any other value throws here or in the
				// parse above.
				vh.payDetail.setImageResource(stateIcons[state-1]);
			// Only states "1" and "5", the ones the delete handler acts on, set isLeft true.
			if (order.state.equals("1")|order.state.equals("5")){
                vh.swipeview.isLeft = true;
				}
			else {
				vh.swipeview.isLeft = false;

			}
			vh.payDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//未支付的去支付
                     // Only an unpaid order in state "1" reacts, opening the payment screen with
                     // its bookId.
                     if(order.state.equals("1")){
						 PackageOrderSuccessActivity.startActivity(OrderHistoryListActivity.this, order.bookId);
					 }

				}
			});
			vh.name.setText(order.name);
			vh.delete.setOnClickListener(new MyListener(order));
			vh.swipeview.setOnSwipeStatusChangeListener(onSwipeStatusChangeListener);
			// A recycled row is closed at once so it does not show the open state of the order it
			// showed before.
			vh.swipeview.fastClose();
			// DetailListener reads this position back from the tag.
			vh.item_content.setTag(position);
			vh.item_content.setOnClickListener(new DetailListener(order));
			return convertView;
		}
		class ViewHolder {
			SwipeView swipeview;
			LinearLayout item_content;
			LinearLayout control;
			TextView time;
			TextView name;
          ImageView payDetail;
			DrawableCenterButton delete;
		}
	}
}
