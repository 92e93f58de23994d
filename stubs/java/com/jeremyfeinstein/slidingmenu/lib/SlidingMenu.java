// Stand-in for the SlidingMenu library (not served): a small working replacement that does only what
// the app uses it for, "swipe the screen away to go back". attachToActivity wraps the activity's
// content; a right swipe starting anywhere on it (except on an ignored view) slides the content
// away and then calls the OnOpenedListener, which the activity uses to finish. A short swipe
// slides back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    /** 滑动 activity 的内容区 (android.R.id.content) */
    public static final int SLIDING_CONTENT = 1;

    private View mContent;
    private final List<View> mIgnoredViews = new ArrayList<View>();
    private OnOpenedListener mOpenedListener;
    private final int mTouchSlop;
    private final int mFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private boolean mDragging, mIgnoring;

    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * Puts this view between the activity's content frame and its parent. Works before or after
     * setContentView, as the content frame itself is moved.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and nothing checks for an earlier attach. The library's
        // attachToActivity moves the whole window content for SLIDING_WINDOW, and it throws for
        // any other style or for a menu that is already attached.
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index, params);
        mContent = content;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    /** A swipe that starts on this view is left to it. */
    public void addIgnoredView(View v) {
        if (!mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        mIgnoredViews.remove(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mIgnoring = isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwipe(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mIgnoring) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwipe(ev);
                if (mDragging) {
                    mContent.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    float moved = mContent.getTranslationX();
                    boolean away = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (moved > getWidth() / 3f || (velocity > mFlingVelocity && moved > 0));
                    slide(away);
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
        }
        return true;
    }

    private void startDragIfSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && !mIgnoring && dx > mTouchSlop && dx > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /** away: 滑出屏幕后回调 onOpened; 否则滑回原位 */
    private void slide(final boolean away) {
        mContent.animate().translationX(away ? getWidth() : 0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mContent.animate().setListener(null);
                        if (away && mOpenedListener != null) {
                            mOpenedListener.onOpened();
                        }
                    }
                });
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View v : mIgnoredViews) {
            v.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + v.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + v.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
