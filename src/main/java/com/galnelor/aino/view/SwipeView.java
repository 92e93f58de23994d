/*
 * List row that can be swiped left to show a delete area. onLayout places child 0 across the full
 * bounds and child 1 just past the right edge, so scrolling the view by up to the delete width
 * brings it in. Touch handling intercepts clearly horizontal moves, follows the finger while
 * dragging, and on release snaps open or closed with a 200 ms ValueAnimator. Status moves Close →
 * Swiping → Open or Close, and the listener hears each change, but Open and Close are only
 * reported once an animation ends or fastClose runs.
 */
package com.galnelor.aino.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑出删除按钮的条目。
 * 第一个子 View 是条目内容，第二个子 View（删除区域）排在内容右侧，左滑时露出。
 */
public class SwipeView extends FrameLayout {

    public enum SwipeStatus {
        Open, Close, Swiping
    }

    public interface OnSwipeStatusChangeListener {
        void onOpen(SwipeView openedSwipeView);

        void onClose(SwipeView closedSwipeView);

        void onSwiping(SwipeView swipingSwipeView);
    }

    /**
     * 是否允许左滑打开
     */
    public boolean isLeft = true;

    /**
     * Becomes Swiping as soon as a drag starts and stays there if that drag's snap animation is
     * cancelled.
     */
    private SwipeStatus swipeStatus = SwipeStatus.Close;
    private OnSwipeStatusChangeListener listener;
    /**
     * Only one animation runs at a time; each new scroll or drag cancels the previous one.
     */
    private ValueAnimator animator;

    private int touchSlop;
    private float downX, downY;
    /**
     * Scroll offset captured at touch down and again when the drag starts, and used as the base
     * the finger movement is added to.
     */
    private int downScrollX;
    private boolean dragging;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        this.listener = listener;
    }

    public SwipeStatus getSwipeStatus() {
        return swipeStatus;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View content = getChildAt(0);
        if (content != null) {
            // Content fills the view at scroll 0; a positive scrollX moves it left and the delete
            // area follows it into view.
            content.layout(0, 0, width, height);
        }
        View delete = getChildAt(1);
        if (delete != null) {
            // Starts at the right edge, so at scroll 0 the delete area is off-screen.
            delete.layout(width, 0, width + delete.getMeasuredWidth(), height);
        }
    }

    /**
     * 删除区域的宽度，即最大滑动距离
     */
    private int getDeleteWidth() {
        View delete = getChildAt(1);
        // With no second child this is 0, so the clamp and the snap limit both pin the scroll at
        // 0.
        return delete == null ? 0 : delete.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isLeft) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only records where the touch started and does not intercept, so children still
                // get taps and clicks.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 横向滑动超过阈值时由自己处理
                if (dx > touchSlop && dx > dy) {
                    startDrag();
                    // Returning true takes over the gesture: children get a cancel and later
                    // events go to onTouchEvent.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isLeft) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Claims the gesture when no child consumed the down, so the following moves
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here only horizontal distance starts a drag, because this path runs only when no
                // child took the touch.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Example: downScrollX 0, downX 300, finger now at 220 gives 80; with a 200 px
                    // delete area the clamp keeps it in 0..200.
                    int x = downScrollX + (int) (downX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getDeleteWidth(), x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // 超过一半则打开，否则关闭
                    if (getScrollX() > getDeleteWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                return true;
        }
        // Other actions are consumed too, so the parent never gets part of a gesture this row
        // claimed.
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
    }

    /**
     * Cancels any snap in flight and rebases the scroll offset, blocks the parent from
     * intercepting so a list does not scroll vertically mid-swipe, and reports onSwiping once per
     * drag.
     */
    private void startDrag() {
        dragging = true;
        if (animator != null) {
            animator.cancel();
        }
        downScrollX = getScrollX();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (swipeStatus != SwipeStatus.Swiping) {
            swipeStatus = SwipeStatus.Swiping;
            if (listener != null) {
                listener.onSwiping(this);
            }
        }
    }

    /**
     * 动画打开，结束后通知 onOpen
     */
    public void open() {
        smoothScrollTo(getDeleteWidth(), SwipeStatus.Open);
    }

    /**
     * 动画关闭，结束后通知 onClose
     */
    public void close() {
        smoothScrollTo(0, SwipeStatus.Close);
    }

    /**
     * 无动画立即关闭
     */
    public void fastClose() {
        // Cancelling stops the animator's update and end callbacks from scrolling or reporting
        // after the instant close.
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        changeStatus(SwipeStatus.Close);
    }

    private void smoothScrollTo(int x, final SwipeStatus status) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current scroll offset, so a cancelled or partly dragged position
        // continues smoothly from where it is.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well; this flag stops
            // a cancelled animation from reporting a status it never reached.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    changeStatus(status);
                }
            }
        });
        animator.start();
    }

    private void changeStatus(SwipeStatus status) {
        // Repeated Open or Close reports are dropped, for example closing a row that is already
        // closed.
        if (swipeStatus == status) {
            return;
        }
        swipeStatus = status;
        if (listener != null) {
            if (status == SwipeStatus.Open) {
                listener.onOpen(this);
            } else if (status == SwipeStatus.Close) {
                listener.onClose(this);
            }
        }
    }
}
