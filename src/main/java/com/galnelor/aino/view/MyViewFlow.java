/*
 * Auto-advancing banner built on ViewFlow. A Handler message loop calls next() every timeSpan
 * milliseconds while autoFlow is set. Touch handling pauses the loop while a finger is down and
 * resumes it on release. It also stops the outer ViewPager and ViewGroup from intercepting until a
 * mainly vertical move gives the gesture back. setCount replaces the adapter count reported by
 * getViewsCount when the adapter is effectively infinite.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galnelor.lib_viewflow.ViewFlow;

/**
 * 自动轮播的 banner。
 * adapter 条目数为无限时，用 setCount 设置真实张数给指示器；
 * 按下时外层的 ViewPager 和 ScrollView 先不拦截，竖向滑动时再交还给 ScrollView。
 */
public class MyViewFlow extends ViewFlow {

    private static final int MSG_FLOW = 1;

    private ViewGroup viewGroup;
    private ViewPager viewPager;
    /**
     * 真实张数，0 表示未设置
     */
    private int count;
    /**
     * Default interval of 3000 ms; setTimeSpan only affects messages posted after it is called.
     */
    private long timeSpan = 3000;
    private boolean autoFlow;
    private float downX, downY;
    /**
     * The system's scaled touch slop, a vertical move must go past this before the parents may
     * intercept again.
     */
    private final int touchSlop;

    /**
     * Each MSG_FLOW tick advances one view and posts the next tick, so the loop keeps itself
     * running until a message is removed or autoFlow is false.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checking autoFlow means a tick that is already queued after stopAutoFlowTimer does
            // nothing and does not post another one.
            if (msg.what == MSG_FLOW && autoFlow) {
                next();
                sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
            }
        }
    };

    public MyViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getViewsCount() {
        // A positive count wins over the adapter count; 0, the default, falls back to ViewFlow's
        // own count.
        return count > 0 ? count : super.getViewsCount();
    }

    /**
     * 自动切换的间隔，毫秒
     */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Clears any pending tick first so repeated calls do not start two chains running at
        // double speed.
        handler.removeMessages(MSG_FLOW);
        handler.sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeMessages(MSG_FLOW);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                disallowParentIntercept(true);
                // 手指按住时不自动切换
                handler.removeMessages(MSG_FLOW);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Gives the gesture back only when the vertical move is past the slop and larger
                // than the horizontal move; horizontal swipes stay with the banner.
                if (dy > touchSlop && dy > dx) {
                    disallowParentIntercept(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restarts the countdown after release only if auto-flow is on; ACTION_DOWN
                // already removed the pending tick, so this leaves a single chain.
                if (autoFlow) {
                    handler.sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Either parent may be unset; the null checks let the banner work with one, both or neither.
     */
    private void disallowParentIntercept(boolean disallow) {
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(disallow);
        }
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain when the view leaves the window so next() is no longer called on a
        // detached view; autoFlow is left as it was.
        handler.removeMessages(MSG_FLOW);
        super.onDetachedFromWindow();
    }
}
