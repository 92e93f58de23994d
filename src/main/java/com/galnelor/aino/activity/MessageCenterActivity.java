/*
 * Shows the signed-in user's message list, fifteen items per page, newest first, and opens the
 * detail of a tapped message. onCreate wires the list's pull-to-refresh callbacks and the item
 * click, then loads the first page. The shared page counter decides what initdata asks for and
 * whether its response replaces or extends the list. The list is merged, sorted by createTime and
 * rendered by OfficeMessageAdapter, which groups rows under one date label per day. A tap fetches
 * the message detail and routes type "0" to MyWebview and any other type to
 * MessageCenterDetailActivity.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.OfficeMessage;
import com.galnelor.aino.bean.OfficeMessageDetail;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetMessageDetailHttp;
import com.galnelor.aino.http.GetMessageListHttp;
import com.galnelor.aino.receiver.MessageCenter;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseProcessActivity
{
	/**
	 * Renders the list field; getCount and getItem read it directly, so notifyDataSetChanged must
	 * follow each change to the list.
	 */
	private OfficeMessageAdapter adapter;
	private MyListView listview;
	private ArrayList<OfficeMessage> list;
	/**
	 * Page number for the next initdata call; 1 means the response replaces the list, and higher
	 * values append to it.
	 */
	private int page = firstPage;//默认第一页
	private static final int firstPage = 1;
	
	/**
	 * Clears the pending-message state, then opens the list only for a stored user with a phone;
	 * with no user or no phone it opens login instead. FLAG_ACTIVITY_NEW_TASK lets the caller pass
	 * a non-Activity Context.
	 */
	public static final void startActivity(Context fatherActivity)
	{
		MessageCenter.resetMessage();
		StorageUtil<User> storage = new StorageUtil<User>(User.class, MyApplication.getInstance());
		User user = storage.getItem();
		if (user == null || user.phone == null)
		{
			LoginActivity.startActivity(fatherActivity);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(fatherActivity, MessageCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fatherActivity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_center);
		
		((TextView) findViewById(R.id.title)).setText(R.string.messagecenter_title);
		
		listview = (MyListView) findViewById(R.id.list);
		list = new ArrayList<OfficeMessage>();
		listview.addFootView();
		adapter = new OfficeMessageAdapter();
		listview.setAdapter(adapter);
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both()
		{

			@Override
			public void onGetNewRefresh()
			{
				listview.hideFootView();
				Logg.e(TAG, "onPullUpToRefresh");
				// Resetting to the first page makes the response clear the list before adding, so
				// a refresh does not duplicate rows.
				page = firstPage;
				initdata();
			}

			@Override
			public void onGetOldRefresh()
			{
				Logg.e(TAG, "onPullDownToRefresh");
				// Load-more asks for the next page; initdata undoes this increment if the request
				// returns no data.
				page++;
				initdata();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// the list has a header row, so item index is position - 1
				if (list.size() == 0 || position < 1 || list.size() < position)
				{
					return;
				}
				final OfficeMessage message = list.get(position - 1);
				
				WaitDialog.build(MessageCenterActivity.this).show();
				
				MyHttpParams params = new MyHttpParams();
				params.put("contentId", message.contentId);
				params.put("contentType", message.contentType);
				// The request sends the message's contentId and contentType; the wait dialog is
				// dismissed in the callback whatever the response code.
				new GetMessageDetailHttp().start(params, new BaseHttp.OnResponseListener<OfficeMessageDetail>()
				{

					@Override
					public void onResponseListener(MyHttpResponse response, OfficeMessageDetail officeMessageDetail)
					{
						WaitDialog.dis();
						if (response.code == 1)
						{
							// For type "0" the detail's content is passed to MyWebview as the URL
							// to load. Other types copy the share fields from the list item onto
							// the detail before opening it.
							if (message.contentType.equals("0"))
							{
								MyWebview.loadUrl(MessageCenterActivity.this, officeMessageDetail.content, officeMessageDetail.title, null, null, officeMessageDetail.share, "-1");
							}
							else
							{
								officeMessageDetail.shareText = message.shareText;
								officeMessageDetail.shareUrl = message.shareUrl;
								officeMessageDetail.share = message.share;
								MessageCenterDetailActivity.startActivity(MessageCenterActivity.this, officeMessageDetail);
							}
						}

					}
				}, MessageCenterActivity.this);
			}
		});
		
		listview.startRefresh();
		listview.hideFootView();//刚加载时隐藏更多
		Logg.e(TAG, "onPullUpToRefresh");
		page = firstPage;
		initdata();
	}
	
	private void initdata()
	{
		MyHttpParams params = new MyHttpParams();
		params.put("page", page);
		// The 15 here must match the 15 in the end-of-list check below, or paging will stop early
		// or never stop.
		params.put("nums", 15);
		new GetMessageListHttp().start(params, new BaseHttp.OnResponseListener<List<OfficeMessage>>()
		{

			@Override
			public void onResponseListener(MyHttpResponse response, List<OfficeMessage> messages)
			{
				// Stops the refresh indicator before any early return, so it never spins on a
				// failed load.
				listview.onRefreshComplete();
				// A failed older page is asked for again on the next load-more.
				if (messages == null && page > firstPage)
				{
					page--;
				}
				if (MessageCenterActivity.this == null || list == null || messages == null)
				{
					return;
				}
				if (page == firstPage)
				{
					list.clear();
				}
					for (OfficeMessage officeMessage : messages)
					{
						list.add(officeMessage);
					}
					// The whole list is re-sorted after each append so merged pages stay in one
					// order. Subtracting message1 from message2 puts newer items first: message1
					// "100" and message2 "200" give 100, which places message1 after message2. A
					// createTime that does not parse yields -1.
					Collections.sort(list, new Comparator<OfficeMessage>()
							{

								@Override
								public int compare(OfficeMessage message1,
										OfficeMessage message2)
								{
									int result = -1;
									try
									{
										result = (int) (Long.valueOf(message2.createTime) - Long.valueOf(message1.createTime));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									};
									return result;
								}
								
							});
					adapter.notifyDataSetChanged();
					// 如果列表小于每页请求数目，就认为到底了
					if (messages.size() < 15)
					{
						listview.noMoreFootView();
					}
			}
		}, this);
	}
	
	/**
	 * Binds list items by position. The header row is handled by the click listener, not here.
	 */
	public class OfficeMessageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return list.size();
		}
		
		@Override
		public OfficeMessage getItem(int position)
		{
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Holder pattern: views are looked up once per inflated row and cached in the tag for
			// reuse.
			ViewHolder vh = null;
			if (convertView == null)
			{
				vh = new ViewHolder();
				convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.layout_item_message, null);
				vh.imageview = (SimpleDraweeView) convertView.findViewById(R.id.imageview);
				vh.title = (TextView) convertView.findViewById(R.id.title);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				vh.text_title = (TextView) convertView.findViewById(R.id.text_title);
				vh.text_tail = (TextView) convertView.findViewById(R.id.text_tail);
				vh.text = (TextView) convertView.findViewById(R.id.text);
				vh.imageview_layout = (RelativeLayout) convertView.findViewById(R.id.imageview_layout);
				vh.text_layout = (RelativeLayout) convertView.findViewById(R.id.text_layout);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			OfficeMessage message = getItem(position);
			Calendar calendar = getCalendar(message.createTime);
			// Date label from the createTime in seconds, shown as month and day in the default
			// time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
			vh.time.setText(dateFormat.format(calendar.getTime()));
			// 和上一个相比较，如果同一天，则隐藏label
			if(position < 1 || getItem(position - 1) == null)
			{
				vh.time.setVisibility(View.VISIBLE);
			}
			else
			{
				if (checkIsSameDay(message.createTime, getItem(position - 1).createTime))
				{
					vh.time.setVisibility(View.GONE);
				}
				else
				{
					vh.time.setVisibility(View.VISIBLE);
				}
			}
			// Type "0" rows show an image with its title; all other types show a text block with
			// title, summary and a fixed tail string.
			if (message.contentType.equals("0"))
			{
				vh.imageview_layout.setVisibility(View.VISIBLE);
				vh.text_layout.setVisibility(View.GONE);
				PointF focusPoint = new PointF();
		        // A focus point of (0, 0) crops the image toward its top-left corner.
		        focusPoint.set(0, 0);
		        vh.imageview.getHierarchy().setActualImageFocusPoint(focusPoint);
				vh.imageview.setImageURI(Uri.parse(message.imgUrl));
				vh.title.setText(message.title);
			}
			else
			{
				vh.imageview_layout.setVisibility(View.GONE);
				vh.text_layout.setVisibility(View.VISIBLE);
				vh.text_title.setText(message.title);
				vh.text.setText(message.summary);
				vh.text_tail.setText(R.string.message_tail);
			}
			return convertView;
		}
		
		class ViewHolder
		{
			SimpleDraweeView imageview;
			TextView title;
			TextView time;
			RelativeLayout imageview_layout;
			TextView text_title;
			TextView text_tail;
			TextView text;
			RelativeLayout text_layout;
		}
		
		/**
		 * True when both timestamps fall on the same calendar year, month and day in the default
		 * time zone. Because the list is sorted newest first, a day's rows sit together, so only
		 * the first row of each day keeps its label.
		 */
		private boolean checkIsSameDay(String timeStamp, String lastTimeStamp)
		{
			Calendar calendar = getCalendar(timeStamp);//消息的日历
			Calendar lastCalendar = getCalendar(lastTimeStamp);//上一个消息的日历
			if (calendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)
				&& calendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)
				&& calendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH))
			{
				return true;
			}
			return false;
		}
		
		/**
		 * The timestamp is in seconds, so "1" becomes 1000 ms. A string that does not parse leaves
		 * the calendar at the current time, so such rows show today's date.
		 */
		private Calendar getCalendar(String timeStamp)
		{
			Calendar calendar = Calendar.getInstance();// 消息的日历
			try
			{	 
				calendar.setTimeInMillis(Long.valueOf(timeStamp) * 1000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return calendar;
		}
	}
}
