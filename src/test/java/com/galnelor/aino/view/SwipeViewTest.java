/*
 * Drives a SwipeView with made-up touch events inside a 300 by 80 pixel parent, then checks its
 * scroll offset, its SwipeStatus and the order of listener calls. setUp builds, measures and lays
 * out the row before any touch, and it stores each onSwiping, onOpen and onClose call as a string
 * in events. drag sends one full down, move and up gesture, and settle then runs the main looper
 * so the row finishes moving before anything is asserted.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A row swiped left opens to its delete button, and opening and closing reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeViewTest {

    private SwipeView swipeView;
    /**
     * Listener calls in the order they came. JUnit makes a new test instance for each test, so
     * this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        swipeView = new SwipeView(context);
        // a clickable row content and a 100px delete button, as in the list rows
        TextView content = new TextView(context);
        // The empty listener only makes the TextView clickable, so it takes the DOWN event itself,
        // and SwipeView sees the moves only by intercepting them.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swipeView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 80));
        // The button's 100px width is the offset the open assertions expect: getScrollX() is 100
        // when the row is open.
        swipeView.addView(new Button(context), new FrameLayout.LayoutParams(100, 80));
        FrameLayout list = new FrameLayout(context);
        list.addView(swipeView);
        // Measuring and laying out the parent at exactly 300 by 80 gives the row real sizes before
        // any touch; without this every width would still be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 80);
        swipeView.setOnSwipeStatusChangeListener(new SwipeView.OnSwipeStatusChangeListener() {
            @Override
            public void onOpen(SwipeView openedSwipeView) {
                events.add("open");
            }

            @Override
            public void onClose(SwipeView closedSwipeView) {
                events.add("close");
            }

            @Override
            public void onSwiping(SwipeView swipingSwipeView) {
                events.add("swiping");
            }
        });
    }

    /** Drags a finger from x=250 to toX, then lets the animation finish. */
    private void drag(float toX) {
        long t = SystemClock.uptimeMillis();
        // Every event uses t as both its down time and its event time. y=40 is the middle of the
        // 80px row, and x=250 is inside its 300px width.
        swipeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 40, 0));
        // Moves in 20px steps from 240 while x is still right of toX. For toX 50 that sends 240,
        // 220 and so on down to 60, ten moves; for toX 220 it sends only 240.
        for (float x = 240; x > toX; x -= 20) {
            swipeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        // A last move lands exactly on toX, so the finger travels 250 - toX whatever the step
        // remainder: 200px for 50, 30px for 220.
        swipeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 40, 0));
        swipeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 40, 0));
        settle();
    }

    private void settle() {
        // Robolectric's main looper runs queued work only when told. idleFor moves its clock one
        // second ahead and runs what is due then, and the tests rely on that second covering any
        // settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeLeftOpensAndCloseCloses() {
        // A 200px drag to the left, twice the button's width, must open the row.
        drag(50);
        // Ten or more moves were sent, yet only one swiping comes before open, so the test expects
        // one onSwiping per gesture, not one per move.
        assertEquals(Arrays.asList("swiping", "open"), events);
        assertEquals(SwipeView.SwipeStatus.Open, swipeView.getSwipeStatus());
        assertEquals(100, swipeView.getScrollX());

        // close() is followed by settle so the closing has finished before the state and offset
        // are read.
        swipeView.close();
        settle();
        // The earlier events stay in the list, so close comes after swiping and open.
        assertEquals(Arrays.asList("swiping", "open", "close"), events);
        assertEquals(SwipeView.SwipeStatus.Close, swipeView.getSwipeStatus());
        assertEquals(0, swipeView.getScrollX());
    }

    @Test
    public void shortSwipeSnapsBackClosed() {
        // A 30px drag, far short of the 100px button, must fall back to offset 0.
        drag(220);
        // onClose is reported even though the row never reached open.
        assertEquals(Arrays.asList("swiping", "close"), events);
        assertEquals(0, swipeView.getScrollX());
    }

    @Test
    public void rowThatMayNotSwipeStaysShut() {
        // isLeft is written directly here. With it false, the same 200px drag that opens the row
        // in the first test must do nothing.
        swipeView.isLeft = false;
        drag(50);
        // Not even swiping may be reported.
        assertTrue(events.isEmpty());
        assertEquals(0, swipeView.getScrollX());
    }
}
