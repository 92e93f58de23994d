/*
 * Shows a push message as a small screen with the alert text and two buttons, reading every detail
 * from intent extras. The positive button opens a web page directly for type "1". For type "2" it
 * fetches the message detail and opens it as a web page or a detail screen, falling back to the
 * detail screen with the raw extras when the fetch does not return code 1. Both buttons close this
 * screen.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.bean.OfficeMessageDetail;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.GetMessageDetailHttp;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class JpushFloatActivity extends Activity {
	
	/**
	 * Set only when the detail request returns code 1; it decides whether the fallback below runs.
	 */
	private boolean hasmsg;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, JpushFloatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fatherActivity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jpushfloat);
		
		TextView content = (TextView) findViewById(R.id.content);
		final String alert = getIntent().getStringExtra("alert");
		final String type = getIntent().getStringExtra("type");
		final String aid = getIntent().getStringExtra("aid");
		final String url = getIntent().getStringExtra("url");
		final String title = getIntent().getStringExtra("title");

		final String contentType = getIntent().getStringExtra("contentType");
		final String share = getIntent().getStringExtra("share");
		
		// A missing or empty alert is replaced by a default line of text.
		if (TextUtils.isEmpty(alert)) {
			content.setText("有条新消息");
		} else {
			content.setText(alert);
		}

		Button positive = (Button) findViewById(R.id.positive);
		Button negative = (Button) findViewById(R.id.negative);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					MyWebview.loadUrl(JpushFloatActivity.this, url, title, null, null, "1", aid);
				}else if (type.equals("2")) {
					MyHttpParams params = new MyHttpParams();
					params.put("contentId", aid);
					params.put("contentType", contentType);
					new GetMessageDetailHttp().start(params, new BaseHttp.OnResponseListener<OfficeMessageDetail>() {
						@Override
						public void onResponseListener(MyHttpResponse response, OfficeMessageDetail officeMessageDetail) {
							if(response.code == 1){
								hasmsg = true;
								//0：H5页面链接，点击时使用内置浏览器打开
								if(contentType.equals("0")){
									MyWebview.loadUrl(JpushFloatActivity.this, officeMessageDetail.content, officeMessageDetail.title, null, null, share,"-1");
								}else {
									// The share value from the push is copied onto the fetched
									// detail before it is opened.
									officeMessageDetail.share = share;
									MessageCenterDetailActivity.startActivity(JpushFloatActivity.this, officeMessageDetail);
								}
							}
							if(!hasmsg){
								// Starting an activity from the application context requires
								// FLAG_ACTIVITY_NEW_TASK, which is set below.
								Intent msgdetail = new Intent(getApplicationContext(),
										MessageCenterDetailActivity.class);
								msgdetail.putExtra("aid", aid);
								msgdetail.putExtra("url", url);
								msgdetail.putExtra("title", title);
								msgdetail.putExtra("contentType", contentType);
								msgdetail.putExtra("share", share);
								msgdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(msgdetail);
							}
						}
					}, JpushFloatActivity.this);
				}
				// Runs as soon as the request is sent, without waiting for the reply; type values
				// other than "1" and "2" just close the screen.
				finish();
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
