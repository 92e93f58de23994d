/*
 * Pages through an adapter horizontally, one full-width child per position. Only the current
 * position and its neighbours exist as children, starting at position mFirst. Child i sits at i *
 * width, and the scroll offset selects the page. A snap or drag moves the scroll first and
 * re-centres that window afterwards through fillViews. Every selection change goes through
 * notifyViewSwitched to the listener and the indicator. Touch handling lets children receive taps
 * until a mostly horizontal move passes the touch slop; from then on this view takes over and
 * snaps on release.
 */
package com.galnelor.lib_viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向分页控件: 一页一个 adapter view, 手指左右滑动或 snapToScreen 切换页面.
 * 只加载当前页和两侧各一页.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * Fling threshold in pixels per second, compared with the velocity computed over 1000 ms on
     * release.
     */
    private static final int SNAP_VELOCITY = 600;

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    /** 当前页 */
    private int mCurrent;
    /** 第一个已加载的子 view 对应的位置 */
    private int mFirst;
    /**
     * Drives animated snaps; while it runs, layoutChildren leaves the scroll position alone.
     */
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /** 滑动结束后要重新加载两侧页面 */
    private boolean mNeedRefill;
    private ViewSwitchListener mViewSwitchListener;
    private FlowIndicator mIndicator;

    /**
     * 页面切换回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null && mDataSetObserver != null) {
            // Unregisters from the previous adapter first, so it stops calling fillViews on this
            // view after being replaced.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Keeps mCurrent inside the new count. When the adapter becomes empty this
                    // gives 0, and fillViews then adds no children.
                    mCurrent = Math.max(0, Math.min(mCurrent, getCount() - 1));
                    fillViews();
                    if (mIndicator != null) {
                        mIndicator.onSwitched(getSelectedView(), mCurrent);
                    }
                }

                @Override
                public void onInvalidated() {
                    onChanged();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Removes the previous adapter's children before setSelection, so fillViews never hands
        // them to the new adapter as convertView.
        removeAllViewsInLayout();
        setSelection(initialPosition);
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * 指示器显示的页数
     */
    public int getViewsCount() {
        return getCount();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator is given this flow right away so it can read the count and position.
        // flowIndicator must not be null.
        mIndicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    @Override
    public View getSelectedView() {
        // Converts the adapter position into a child index within the loaded window. Returns null
        // when the current position is not loaded, for example before the first fill.
        int index = mCurrent - mFirst;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrent;
    }

    /**
     * 直接跳到某一页, 没有滑动
     */
    @Override
    public void setSelection(int position) {
        // Stops any running snap and drops a pending refill, so the old animation cannot move the
        // scroll afterwards.
        mScroller.forceFinished(true);
        mNeedRefill = false;
        if (getCount() == 0) {
            mCurrent = 0;
            removeAllViewsInLayout();
            return;
        }
        // Clamps the requested position, so -3 becomes 0 and 99 becomes count - 1.
        mCurrent = Math.max(0, Math.min(position, getCount() - 1));
        fillViews();
        notifyViewSwitched();
    }

    /**
     * 滑动到某一页
     */
    public void snapToScreen(int whichScreen) {
        if (getCount() == 0) {
            return;
        }
        whichScreen = Math.max(0, Math.min(whichScreen, getCount() - 1));
        int width = getWidth();
        // An animated snap only works when the target is already a loaded child and the width is
        // known; in every other case the view jumps without animation.
        if (width == 0 || whichScreen < mFirst || whichScreen >= mFirst + getChildCount()) {
            setSelection(whichScreen);
            return;
        }
        // Distance from the current scroll to the target child's left edge. Example: width 1000,
        // mFirst 2, target 3, scrollX 200 gives delta 800 and a duration of 800 ms.
        int delta = (whichScreen - mFirst) * width - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        // Once the scroll ends, mScrollRunnable rebuilds the window around the new mCurrent so the
        // next neighbour is loaded.
        mNeedRefill = true;
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
        // Listeners are told when the snap starts, not when it ends.
        if (whichScreen != mCurrent) {
            mCurrent = whichScreen;
            notifyViewSwitched();
        }
    }

    /**
     * 滑动到下一页
     */
    public void next() {
        snapToScreen(mCurrent + 1);
    }

    private void notifyViewSwitched() {
        View view = getSelectedView();
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(view, mCurrent);
        }
        if (mIndicator != null) {
            mIndicator.onSwitched(view, mCurrent);
        }
    }

    /**
     * 重新加载当前页和两侧的页面, 还在范围内的 view 交给 adapter 复用
     */
    private void fillViews() {
        // Existing children are keyed by adapter position so the same position can be offered back
        // to the adapter for reuse.
        SparseArray<View> old = new SparseArray<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.put(mFirst + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = getCount();
        // The window holds at most three positions. Example with count 5: current 0 loads 0..1,
        // and current 2 loads 1..3.
        mFirst = Math.max(0, mCurrent - 1);
        int last = Math.min(count - 1, mCurrent + 1);
        for (int position = mFirst; position <= last; position++) {
            View child = mAdapter.getView(position, old.get(position), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        // Lays out at once and scrolls to the current page, so the window and the scroll offset
        // agree before the next frame.
        layoutChildren();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is exactly as wide as this view, which matches the i * width layout.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Without an exact height, the view takes the tallest child's height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /** 第 i 个子 view 放在 i * 宽度处, 没在滑动时停在当前页 */
    private void layoutChildren() {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Only while idle is the scroll forced onto the current page; during a snap or drag the
        // scroller or the finger owns the offset.
        if (mScroller.isFinished() && !mDragging) {
            scrollTo((mCurrent - mFirst) * width, 0);
        }
    }

    /** 每帧推进滑动, 结束后重新加载两侧页面 */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeats itself each animation frame until the scroller finishes, then does the
            // pending refill once.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else if (mNeedRefill) {
                mNeedRefill = false;
                fillViews();
            }
        }
    };

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwipe(ev);
                break;
        }
        // Returns true only after startDragIfSwipe has accepted a horizontal swipe. Until then,
        // events keep going to the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCount() == 0) {
            return false;
        }
        // Created lazily per gesture and recycled on UP or CANCEL, so a tracker never spans two
        // gestures.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwipe(ev);
                if (mDragging) {
                    // Dragging is bounded by the loaded children; the finger cannot scroll past
                    // the first or last loaded page.
                    int maxScroll = (getChildCount() - 1) * getWidth();
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    // A positive velocity means the finger moved right, which goes back one page;
                    // a negative one goes forward. Both directions stop at the ends.
                    if (velocityX > SNAP_VELOCITY && mCurrent > 0) {
                        snapToScreen(mCurrent - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrent < getCount() - 1) {
                        snapToScreen(mCurrent + 1);
                    } else {
                        int width = getWidth();
                        // Without a fling, the nearest page wins. Example: width 1000, mFirst 0,
                        // scrollX 1400 gives (1400 + 500) / 1000 = 1, so page 1.
                        snapToScreen(mFirst + (getScrollX() + width / 2) / width);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** 横向移动超过 touchSlop 时开始拖动, 并不让父控件拦截 */
    private void startDragIfSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // The move must pass the touch slop and be more horizontal than vertical. A width of 0
        // means no layout has happened yet, so no drag starts.
        if (!mDragging && getWidth() > 0 && dx > mTouchSlop && dx > dy) {
            // Stops a snap that is still running, so the finger takes over from its current
            // offset.
            mScroller.forceFinished(true);
            // Finishes a pending refill now, so the drag bounds and the children match mCurrent.
            if (mNeedRefill) {
                mNeedRefill = false;
                fillViews();
            }
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                // Keeps the parent from taking the rest of this gesture, for example a vertical
                // scroll container.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
