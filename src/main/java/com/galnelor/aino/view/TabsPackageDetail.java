/*
 * Presents two inflated radio buttons as a male/female switch that reports the positions ID_male
 * (0) and ID_fmale (1). The constructor listens to both buttons. setChecked selects a button by
 * position, and onCheckedChanged turns the checked button's view id into a position for the
 * listener.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galnelor.aino.R;
import com.module.core.log.Logg;

/**
 *  顶部套餐详情标签控制控件（男 女切换）
 */
public class TabsPackageDetail extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "PackageDetailTabs";
	private RadioButton tab_male, tab_fmale;
	private OnPackageTabChangedListener mListener;
	public static final int ID_male = 0;
	public static final int ID_fmale = 1;

	/**
	 * 加载布局文件，并初始化该控件所包含的标签
	 */
	public TabsPackageDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_tabs_packagedetail_top, this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabs);
		tab_male = (RadioButton) findViewById(R.id.tab_male);
		tab_fmale = (RadioButton) findViewById(R.id.tab_fmale);

		tab_male.setOnCheckedChangeListener(this);
		tab_fmale.setOnCheckedChangeListener(this);
	}

	/**
	 * 设置标签的显示
	 * 
	 * @param position 标签位置
	 */
	public void setChecked(int position) {
		// Unknown positions do nothing, and choosing the tab that is already checked reports
		// nothing, because a CompoundButton notifies only on a change.
		switch (position) {
			case ID_male:
				tab_male.setChecked(true);
				break;

			case ID_fmale:
				tab_fmale.setChecked(true);
				break;

			default:
				break;
		}
	}

	/**
	 * 标签改变事件
	 * 
	 */
	public interface OnPackageTabChangedListener {
		public void onTabChanged(int position);
	}

	/**
	 * 设置标签改变事件监听
	 * 
	 */
	public void setOnTabChangedListener(OnPackageTabChangedListener onTabChangedListener) {
		mListener = onTabChangedListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events reach the listener, so each switch yields one callback for the new
		// tab; changes made before a listener is set are not replayed.
		if (isChecked && mListener != null) {
			Logg.d(TAG, "radiobutton checked change, isChecked=" + isChecked);
			switch (buttonView.getId()) {
				case R.id.tab_male:
					mListener.onTabChanged(ID_male);
					break;

				case R.id.tab_fmale:
					mListener.onTabChanged(ID_fmale);
					break;
				default:
					break;
			}
		}
	}
}
