/*
 * Binds the five bottom radio buttons of an inflated layout to fixed positions, ID_report through
 * ID_circle, so callers select and observe tabs by number rather than by view. setChecked maps a
 * position to its button. onCheckedChanged, registered on every button in the constructor, maps
 * the checked button's view id back to a position for the listener.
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
 * 首页底部标签控制控件
 * 
 */
public class TabsHome extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "HomeTabs";
	private RadioButton report, book, wiki, user, circle;
	private OnHomeTabChangedListener mListener;
	public static final int ID_report = 0;
	public static final int ID_book = 1;
	public static final int ID_wiki = 2;
	public static final int ID_user = 3;
	public static final int ID_circle= 4;

	/**
	 * 加载布局文件，并初始化该控件所包含的底部标签数量
	 */
	public TabsHome(Context context, AttributeSet attrs) {
		// Only an XML-inflation constructor exists; the layout is attached to this view before the
		// five buttons are looked up by id.
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_tabs_main_bottom, this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabs);
		book = (RadioButton) findViewById(R.id.tab_book);
		report = (RadioButton) findViewById(R.id.tab_report);
		wiki = (RadioButton) findViewById(R.id.tab_wiki);
		circle= (RadioButton) findViewById(R.id.tab_circle);
		user = (RadioButton) findViewById(R.id.tab_user);

		book.setOnCheckedChangeListener(this);
		report.setOnCheckedChangeListener(this);
		wiki.setOnCheckedChangeListener(this);
		circle.setOnCheckedChangeListener(this);
		user.setOnCheckedChangeListener(this);
	}

	/**
	 * 设置底部标签的显示
	 * 
	 * @param position 标签位置
	 */
	public void setChecked(int position) {
		// Positions follow the constants, not the field order: ID_user is 3 and ID_circle is 4.
		// Re-selecting the checked tab reports nothing, since a CompoundButton only notifies on an
		// actual change; unknown positions are ignored.
		switch (position) {
			case ID_report:
				report.setChecked(true);
				break;

			case ID_book:
				book.setChecked(true);
				break;
				
			case ID_wiki:
				wiki.setChecked(true);
				break;

			case ID_user:
				user.setChecked(true);
				break;

			case ID_circle:
				circle.setChecked(true);

			default:
				break;
		}
	}

	/**
	 * 底部标签改变事件
	 * 
	 */
	public interface OnHomeTabChangedListener {
		public void onTabChanged(int position);
	}
	
	/**
	 * 设置底部标签改变事件监听
	 * 
	 */
	public void setOnTabChangedListener(OnHomeTabChangedListener onTabChangedListener) {
		mListener = onTabChangedListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is reported; the unchecked event for the previous tab is
		// dropped, as is every change made before a listener is set.
		if (isChecked && mListener != null) {
			Logg.d(TAG, "radiobutton checked change, isChecked=" + isChecked);
			switch (buttonView.getId()) {
				case R.id.tab_report:
					mListener.onTabChanged(ID_report);
					break;

				case R.id.tab_book:
					mListener.onTabChanged(ID_book);
					break;

				case R.id.tab_wiki:
					mListener.onTabChanged(ID_wiki);
					break;
				case R.id.tab_circle:
					mListener.onTabChanged(ID_circle);
					break;
				case R.id.tab_user:
					mListener.onTabChanged(ID_user);
					break;
				default:
					break;
			}
		}
	}
}
