/*
 * Provides a loading dialog shared through static fields: build creates the dialog and its tip
 * string, show(listener) displays it, update changes its text, and dis or dismiss closes it. The
 * static isShowing flag ties these together: build makes a new dialog only while the flag is
 * false, and otherwise returns the one already showing with its tip unchanged. The view is set up
 * in onCreate, where an animation-list drawable starts running and the stored tip is shown.
 */
package com.galnelor.aino.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.aino.R;

/**
 * 等待对话框
 *
 */
public class WaitDialog extends ProgressDialog {

	private static WaitDialog mDialog;
	private static String mLoadingTip;
	private static boolean isShowing;
	private ImageView mImageView;
	private TextView mLoadingTv;
	private int mResid = R.drawable.wait_anim;
	private AnimationDrawable mAnimation;


/*
 * 生成等待对话框，点击对话框外部不可取消
 */
	public static WaitDialog build(Context context) {
		return build(context, R.string.dialog_wait);
	}

	public static WaitDialog build(Context context, int res) {
		if (!isShowing) {
			mDialog = new WaitDialog(context);
			mDialog.setProgressStyle(R.style.MyDialogTheme); // 设置执行dialog的样式		
			mDialog.setCanceledOnTouchOutside(false);
			mLoadingTip = context.getString(res);
				
			if(Build.VERSION.SDK_INT > 19){
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
		return mDialog;
	}

	public WaitDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	
	}
	
	private void initData() {
		
		
		// The background must be an animation-list for the cast to succeed, and start is posted so
		// it runs once the image is attached to the window.
		mImageView.setBackgroundResource(mResid);
		mAnimation = (AnimationDrawable) mImageView.getBackground();
		mImageView.post(new Runnable() {
	        public void run() {
	        	mAnimation.start();
	        }
	    });
		
		mLoadingTv.setText(mLoadingTip);
	}
	
	
	public void setContent(String content) {
		// mLoadingTv exists only after onCreate has run; update calls this only while the dialog
		// is showing.
		mLoadingTv.setText(content); 
	}

	private void initView() {
		setContentView(R.layout.progress_dialog);
		// 去掉背景变暗效果
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0f;
		this.getWindow().setAttributes(lp);
		mImageView = (ImageView) findViewById(R.id.wait_image);
		mLoadingTv = (TextView) findViewById(R.id.wait_text);
		initData();
	}

	public static void update(String message) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setContent(message);
		}

	}

	@Override
	public void cancel() {
		isShowing = false;
		super.cancel();
	}

	@Override
	public void dismiss() {
		isShowing = false;
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ProgressDialog show(DialogInterface.OnCancelListener onCancelListener) {
		try {
			if (!isShowing) {
				isShowing = true;
				// Cancelling with the back button is enabled while outside touches stay disabled
				// from build, so the cancel listener runs only on back or an explicit cancel.
				setCancelable(true);
				setOnCancelListener(onCancelListener);
				show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// not shown, so the next build makes a new dialog
			isShowing = false;
		}
		return this;
	}

	public static void dis() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

}
