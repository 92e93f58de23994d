/*
 * Pull-to-refresh scroll container fixed to pull from the start, with a custom loading icon and
 * background. Its listener ends the refresh animation right away and then hands the event to a
 * single callback, so callers never need to finish the refresh themselves.
 */
package com.galnelor.aino.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnelor.aino.R;

public class MyScroolView extends PullToRefreshScrollView {

    private GestureDetector mGestureDetector;

    public MyScroolView(Context context) {
        super(context);
        init();
    }

    public MyScroolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScroolView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public MyScroolView(Context context, Mode mode,
                        AnimationStyle animStyle) {
        // animStyle is ignored here too; FLIP is used instead.
        super(context, mode, AnimationStyle.FLIP);
        init();
    }

    private void init() {
        setMode(Mode.PULL_FROM_START);
        getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.icon_refresh));
        getRefreshableView().setBackgroundColor(getResources().getColor(R.color.login_bg));
        this.setPullToRefreshOverScrollEnabled(false);
    }

    public void startRefresh() {
    }


    public interface OnMyRefreshListener {
        public void onGetNewRefresh();
    }


    public void setMyOnRefreshListener(final OnMyRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Completion runs before the callback, so the header retracts without waiting for
                // data to load.
                onRefreshComplete();
                listener.onGetNewRefresh();
            }
        });
    }

}
