/*
 * Builds a horizontally scrolling row of radio-button tabs from a list of Tab items, with an
 * indicator image under the row. Each tab and the indicator are as wide as the screen divided by
 * the number of visible tabs. setTab must run first: it inflates the layout, measures the screen,
 * sizes the indicator and creates the buttons, filling tab_radio, whose order gives each tab's
 * position. setChecked then checks a button, animates the indicator to it and scrolls the row,
 * while onCheckedChanged reports the checked button's list index to the listener.
 */
package com.galnelor.aino.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnelor.aino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签控制控件
 */
public class TabsDynamic extends HorizontalScrollView implements CompoundButton.OnCheckedChangeListener {

    private int             windowWitdh     = 0;                       //屏幕宽度
    private RadioGroup      rg_nav_content;                            //RadioGroup容器
    private ImageView       iv_nav_indicator;                          //指示器imageview
    private int             indicatorWidth;                          //指示器宽度
    private int             currentIndicatorLeft  = 0;               //当前指示器左边坐标
    private int             count;                                     //频道个数
    private LayoutInflater  mInflater;
    private View            view;
    private OnTabsDynamicChangedListener mListener;
    private List<RadioButton> tab_radio;
    private int scrollX;

    public TabsDynamic(Context context) {
        super(context);
    }

    public TabsDynamic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once per view: it adds the inflated layout as a child, and a HorizontalScrollView
     * accepts only one direct child and throws on a second.
     */
    public void setTab(List<Tab> listText, int count, Activity context) {
        tab_radio = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.layout_tabs_top_dynamic, null);
        addView(view);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWitdh = dm.widthPixels;

        this.count = count;
        // The visible count is capped at the list size; for a 1080-pixel screen and count 4, each
        // tab and the indicator are 270 pixels wide. A count of zero or an empty list makes the
        // division throw.
        if(count > listText.size()) { this.count = listText.size(); }
        indicatorWidth = windowWitdh/ this.count;

        init(listText);
        setHorizontalScrollBarEnabled(false);

    }

    /**
     * 初始化布局
     */
    private void init(List<Tab> listCategories) {
        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
        initIndicatorWidth();
        initNavigationHSV(listCategories);
    }

    /**
     * 初始化指示imageview
     */
    private void initIndicatorWidth() {
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
    }

    /**
     * 初始化RadioButton
     */
    private void initNavigationHSV(List<Tab> listCategories) {
        rg_nav_content.removeAllViews();

        Tab tab;
        RadioButton rb;
        int size = listCategories.size();
        for (int i=0; i<size; i++) {
            tab = listCategories.get(i);

            // Each button's id is its index, and its width is the computed tab width, so tabs
            // beyond the visible count extend past the screen and are reached by scrolling.
            rb = (RadioButton) mInflater.inflate(R.layout.layout_tabs_top_dynamic_item, null);
            rb.setId(i);
            rb.setText(tab.text);

            if(tab.drawID!= 0) { rb.setBackgroundResource(tab.drawID); }
            // In the list before it is checked, so a listener already set is told its position.
            tab_radio.add(i,rb);
            rb.setOnCheckedChangeListener(this);
            rb.setChecked(i==0);
            rb.setLayoutParams(new FrameLayout.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            rg_nav_content.addView(rb);
        }
    }

    /**
     * 移动指示器到location位置并滚动
     *
     */
    private void moveAnimation(int location){
        // The animation starts from the stored previous offset. fillAfter keeps the indicator
        // drawn at the end offset, because a TranslateAnimation does not move the view's layout
        // position. Storing the new offset lets the next move start where this one ended.
        TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth *location, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        iv_nav_indicator.startAnimation(animation);
        currentIndicatorLeft = indicatorWidth *location;
        // Scrolling keeps two tabs visible to the left of the target. With 270-pixel tabs,
        // location 3 gives 810 - 540 = 270 and location 2 gives 0. Locations 0 and 1 give -540,
        // which smooth scrolling clamps to the start.
        scrollX = location> 1 ? currentIndicatorLeft : 0;
        scrollX-= indicatorWidth *2;
        post(runnable);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            int scrollY = 0;
            smoothScrollTo(scrollX, scrollY);
        }
    };

    public interface OnTabsDynamicChangedListener{
        void onTabChanged(int position);
    }
    /**
     * 设置标签改变事件监听
     *
     */
    public void setOnTabChangedListener(OnTabsDynamicChangedListener mListener){
        this.mListener = mListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        if(isChecked && mListener!= null){
            int index= tab_radio.indexOf(buttonView);
            mListener.onTabChanged(index);
        }
    }

    /**
     * Clearing every button first means the target fires a checked event even if it was already
     * selected, so the listener hears that position again; a position outside the list throws from
     * get.
     */
    public void setChecked(int position) {
        for(RadioButton rb: tab_radio){
            rb.setChecked(false);
        }
        tab_radio.get(position).setChecked(true);
        moveAnimation(position);
    }

    public static class Tab {
        public String id;
        public String realFamilyName;
        public String text;
        public int page = 1;
        public int drawID= 0;   //背景资源ID

        public Tab(String id, String text, int drawId, String realFamilyName) {
            this.id = id;
            this.realFamilyName = realFamilyName;
            this.text = text;
            this.drawID = drawId;
        }

        public Tab(String id, String text, int drawId) {
            this.id = id;
            this.realFamilyName = realFamilyName;
            this.text = text;
            this.drawID = drawId;
        }
    }
}
