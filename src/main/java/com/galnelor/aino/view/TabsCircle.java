/*
 * Turns a pair of radio buttons inflated from a layout into a two-tab switch that reports
 * selections as the positions ID_circle and ID_post_hot. The constructor registers itself as the
 * change listener of both buttons. setChecked selects a button by position, and onCheckedChanged
 * maps the checked button's view id back to a position for the listener set through
 * setOnTabChangedListener.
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
 * 圈子标签控制控件
 */
public class TabsCircle extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Circle";
    private RadioButton circle, post_hot;
    private OnCircleTabChangedListener mListener;
    public static final int ID_circle = 0;
    public static final int ID_post_hot = 1;

    /**
     * 加载布局文件，并初始化该控件所包含的标签
     */
    public TabsCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_tabs_circle, this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.circle_tabs);
        circle = (RadioButton) radioGroup.findViewById(R.id.circle);
        post_hot = (RadioButton) radioGroup.findViewById(R.id.post_hot);

        circle.setOnCheckedChangeListener(this);
        post_hot.setOnCheckedChangeListener(this);
    }

    /**
     * 设置标签的显示
     *
     * @param position 标签位置
     */
    public void setChecked(int position) {
        // Selecting the tab that is already checked reports nothing, because a CompoundButton only
        // notifies listeners when its state changes; unknown positions are ignored.
        switch (position) {
            case ID_circle:
                circle.setChecked(true);
                break;
            case ID_post_hot:
                post_hot.setChecked(true);
            default:
                break;
        }
    }

    /**
     * 标签改变事件
     */
    public interface OnCircleTabChangedListener {
        public void onTabChanged(int position);
    }

    /**
     * 设置标签改变事件监听
     */
    public void setOnTabChangedListener(OnCircleTabChangedListener onTabChangedListener) {
        mListener = onTabChangedListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are dropped, so each switch reports once, for the newly checked button.
        if (isChecked && mListener != null) {
            Logg.d(TAG, "radiobutton checked change, isChecked=" + isChecked);
            switch (buttonView.getId()) {
                case R.id.circle:
                    mListener.onTabChanged(ID_circle);
                    break;

                case R.id.post_hot:
                    mListener.onTabChanged(ID_post_hot);
                    break;
                default:
                    break;
            }
        }
    }
}
