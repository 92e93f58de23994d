/*
 * Shows one message's title and content, with a share button when the message allows it. It is
 * reached either with a ready OfficeMessageDetail extra from startActivity, or with string extras
 * "aid", "share" and "contentType", in which case it fetches the detail first. The share button
 * requests a share link using the message id as bannerId and opens ShareUtil only when a link
 * comes back.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.OfficeMessageDetail;
import com.galnelor.aino.bean.ShareLink;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetMessageDetailHttp;
import com.galnelor.aino.http.ShareLinkHttp;
import com.galnelor.aino.util.ShareUtil;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 消息详情
 */
public class MessageCenterDetailActivity extends BaseProcessActivity
{
	/**
	 * Extra key used by both startActivity and onCreate to pass the parcelable detail.
	 */
	private static String officeMessageDetailTag = "officeMessageDetailTag";
	private OfficeMessageDetail officeMessageDetail;
	private TextView title;
	private ImageView share;
	private TextView text;

	/**
	 * Unlike MessageCenterActivity.startActivity, this adds no FLAG_ACTIVITY_NEW_TASK, so the
	 * Context passed should be an Activity.
	 */
	public static final void startActivity(Context fatherActivity, OfficeMessageDetail officeMessageDetail)
	{
		Intent intent = new Intent();
		intent.setClass(fatherActivity, MessageCenterDetailActivity.class);
		intent.putExtra(officeMessageDetailTag, officeMessageDetail);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_center_detail);

		officeMessageDetail = getIntent().getParcelableExtra(officeMessageDetailTag);

		title = (TextView) findViewById(R.id.title);

		share = (ImageView) findViewById(R.id.top_right_image);

		text = (TextView) findViewById(R.id.text);

		final String aid = getIntent().getStringExtra("aid");
		final String msgshare = getIntent().getStringExtra("share");
		final String contentType = getIntent().getStringExtra("contentType");
		// A passed detail is rendered directly, and the share button appears only when its share
		// field equals "1".
		if (officeMessageDetail != null)
		{
			title.setText(officeMessageDetail.title);

			if (officeMessageDetail.share.equals("1"))
			{
				share.setVisibility(View.VISIBLE);
				share.setImageResource(R.drawable.icon_share);
				// Hides the navigation bar, then fetches a share link using the message's contentId
				// as bannerId. Sharing starts only if a link comes back.
				share.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((LinearLayout) findViewById(R.id.root)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						MyHttpParams params = new MyHttpParams();
						params.put("bannerId", officeMessageDetail.contentId);
						new ShareLinkHttp().start(params, new BaseHttp.OnResponseListener<ShareLink>()
						{
							@Override
							public void onResponseListener(MyHttpResponse response, ShareLink shareLink)
							{
								if (shareLink != null)
								{
									ShareUtil.getInstance(MessageCenterDetailActivity.this).share(MessageCenterDetailActivity.this, shareLink.shareUrl, shareLink.shareText, shareLink.shareTitle, shareLink.shareImgUrl);
								}
							}
						}, MessageCenterDetailActivity.this);
					}
				});
			}
			else
			{
				share.setVisibility(View.GONE);
			}

			text.setText(officeMessageDetail.content);
		}
		else
		{
			// The fetch path needs all three string extras; if any is missing, the screen stays
			// empty apart from the layout.
			if (aid == null || msgshare == null || contentType == null)
			{
				return;
			}
			MyHttpParams params = new MyHttpParams();
			params.put("contentId", aid);
			params.put("contentType", contentType);
			new GetMessageDetailHttp().start(params, new BaseHttp.OnResponseListener<OfficeMessageDetail>()
			{

				@Override
				public void onResponseListener(MyHttpResponse response, OfficeMessageDetail officeMessageDetail)
				{
					if (officeMessageDetail != null)
					{
						title.setText(officeMessageDetail.title);

						// Share stays hidden unless the content type below turns out to be "1".
						share.setVisibility(View.GONE);

						text.setText(officeMessageDetail.content);
						
						// Type "0" opens the content as a URL in MyWebview and passes the "share"
						// extra through; type "1" shows the text with a share button; any other
						// type shows the text without sharing.
						if (contentType.equals("0"))
						{
							MyWebview.loadUrl(MessageCenterDetailActivity.this, officeMessageDetail.content, officeMessageDetail.title, null, null, msgshare, "-1");
						}
						else if (contentType.equals("1"))
						{
							share.setVisibility(View.VISIBLE);
							share.setImageResource(R.drawable.icon_share);
							// Same share flow as the direct path, but aid from the intent is used
							// as the bannerId.
							share.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									((LinearLayout) findViewById(R.id.root)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
									MyHttpParams params = new MyHttpParams();
									params.put("bannerId", aid);
									new ShareLinkHttp().start(params, new BaseHttp.OnResponseListener<ShareLink>()
									{
										@Override
										public void onResponseListener(MyHttpResponse response, ShareLink shareLink)
										{
											if (shareLink != null)
											{
												ShareUtil.getInstance(MessageCenterDetailActivity.this).share(MessageCenterDetailActivity.this, shareLink.shareUrl, shareLink.shareText, shareLink.shareTitle, shareLink.shareImgUrl);
											}
										}
									}, MessageCenterDetailActivity.this);
								}
							});
						}
					}
				}
			}, this);
		}
	}
}
