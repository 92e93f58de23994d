/*
 * Entry activity for WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. For a payment response
 * it shows a one-button dialog whose text comes from errCode. Confirming a success opens the
 * selected center's attentionUrl in a web view, and confirming any result closes the activity.
 */
package com.galnelor.aino.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // api must exist before onNewIntent, which reuses it for later intents.
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Keeps getIntent in step with the newest intent delivered to this reused activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		Logg.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 支付结果回调
		if (resp.getType() == 5) {
			/**显示支付结果 alert**/
			AlertDialog dialog=new AlertDialog.Builder(this,R.style.MyDialogTheme).create();
			// Shown before replacing its content, so the window exists and the lookups below
			// resolve views in the custom layout.
			dialog.show();
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.layout_withdraw_dialog);
			
			TextView title=(TextView) dialog.findViewById(R.id.title);
			final TextView content=(TextView) dialog.findViewById(R.id.content);
			dialog.findViewById(R.id.negative).setVisibility(View.GONE);
			
			title.setText("支付结果");
			String txt = "";
			// Any code besides 0, -1 or -2 leaves the text empty, so confirming only closes the
			// activity.
			switch (resp.errCode) {
			case 0:
				txt = "成功";
				break;
			case -1:
				txt = "错误";
				break;
			case -2:
				txt = "用户取消";
				break;
			default:
				break;
			}
			content.setText(txt);
			
			Button positive=(Button) window.findViewById(R.id.positive);
			positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Success is read back from the displayed text, so it must match the string
					// set for code 0.
					if (content.getText().equals("成功")) {
						StorageUtil<Center> storageUtil = new StorageUtil<Center>(Center.class, MyApplication.getInstance());
						Center currentCenter = storageUtil.getItemByTag(Center.selectTag);
						String url = "";
						// Without a stored center or attentionUrl, an empty url is passed on.
						if (null != currentCenter && null != currentCenter.attentionUrl) {
							url = currentCenter.attentionUrl;
						}
						MyWebview.loadUrl(WXPayEntryActivity.this, url, null,null, null, null, null);
					}
					finish();
				}
			});
			
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
