/*
 * Keeps an older loading dialog in static fields. build creates a WaitDialog with the given
 * message only while this class's isShowing flag is false, update changes the message of a dialog
 * that is showing, and dis dismisses it. The flag is set by show(listener) and cleared by cancel
 * and dismiss on instances of this class.
 */
package com.galnelor.aino.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galnelor.aino.R;

/**
 * 等待对话框（旧版）
 *
 */
public class WaitDialogold extends ProgressDialog {

	private static WaitDialog mDialog;
	private static boolean isShowing;

/*
 * 生成等待对话框，点击对话框外部不可取消
 */
	public static WaitDialog build(Context context) {
		return build(context, R.string.dialog_wait);
	}

	public static WaitDialog build(Context context, int res) {
		if (!isShowing) {
			mDialog = new WaitDialog(context);
			mDialog.setProgressStyle(R.style.CustomProgressDialogold); // 设置执行dialog的样式		
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage(context.getString(res));
			
		}
		return mDialog;
	}

	public WaitDialogold(Context context) {
		super(context);
	}

	public static void update(String message) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setMessage(message);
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
				// Cancelling with the back button is enabled here, while touches outside the
				// dialog stay off.
				setCancelable(true);
				setOnCancelListener(onCancelListener);
				show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public static void dis() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

}
