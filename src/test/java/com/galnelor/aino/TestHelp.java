/*
 * Helpers shared by all tests, which drive the app as a user would: a login through the app's own
 * HTTP class, network and location switches, and taps, swipes and scrolls sent as MotionEvents to
 * the root view, so the views' own touch handling decides the outcome. waitFor is the loop
 * everything else relies on: HTTP answers arrive on other threads and are posted to the main
 * looper, so it idles that looper repeatedly until a condition holds or 10 s pass. next picks up
 * the activity the app last asked to start and builds it. The find and texts walks skip views that
 * are not VISIBLE.
 */
package com.galnelor.aino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.LoginHttp;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.storage.StorageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric against the server replacement, as a user would.
 */
public class TestHelp {

    /** The server replacement; UrlList.baseUrl points at it. */
    public static StubServer server() {
        // Tests call reset on this in their setUp, so data one test changes is not seen by the
        // next.
        return StubServer.shared();
    }

    /** Logs in through the app's own LoginHttp as the seeded user 13800000000 and waits until it is stored. */
    public static User login() {
        MyHttpParams params = new MyHttpParams();
        params.put("phone", "13800000000");
        params.put("password", "123456");
        // The callback is empty on purpose: success is detected by polling storage until a User is
        // stored, and waitFor fails after 10 s if none ever is.
        new LoginHttp().start(params, (response, user) -> { }, null);
        StorageUtil<User> storage = new StorageUtil<>(User.class, RuntimeEnvironment.getApplication());
        waitFor(() -> storage.getItem() != null);
        return storage.getItem();
    }

    /** The phone loses its network (answers that come are not taken), or gets it back. */
    public static void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is represented; true installs a connected Wi-Fi
        // network info.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A GPS fix at this place, taken now. */
    public static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall-clock time, as a fresh fix would be.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on other threads), 10 s at most. */
    public static void waitFor(BooleanSupplier cond) {
        // Deadline in wall-clock milliseconds, because the background HTTP threads run in real
        // time, not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything queued on the main looper before the condition is checked. A
            // condition that is already true therefore returns after one pass, which is why
            // waitFor(() -> true) serves elsewhere to flush the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // A short real pause lets the background threads progress. fail throws an
                // AssertionError, which is the loop's only other exit.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app started, checked to be of the given class, and brought up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call to next needs its
        // own started activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compared by class name, so an unexpected screen fails here with both names shown.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Texts of the TextViews (buttons included) under v that show on the screen. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A false getGlobalVisibleRect means the view is clipped off the screen. Its whole subtree
        // is skipped, because children of a hidden or off-screen view do not show either.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first: a parent's text comes before its children's, in child order.
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** A finger taps the middle of the view with this text under root where it shows on the screen. */
    public static void tap(View root, String text) {
        // find checks only visibility flags, so the rect check after it rejects a view that is
        // VISIBLE but off the screen, such as one on another pager page.
        View v = find(root, text);
        Rect r = new Rect();
        assertTrue("not on the screen: " + text, v != null && v.getGlobalVisibleRect(r));
        View window = root.getRootView();
        // Drawn first so that a scroll still running ends before the finger lands.
        draw(window);
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same centre point, 50 ms apart in event time, so the view sees a
        // short tap, not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // the clock moves on as between a user's taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drags across v from its right side to its left and lets go; the screen comes to rest. */
    public static void swipeLeft(View v) {
        Rect r = new Rect();
        assertTrue(v.getGlobalVisibleRect(r));
        View window = v.getRootView();
        float y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Starts 10 px inside the right edge, so the touch lands on the view and not on its
        // border.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right - 10, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // At step i, x is right − 10 − (width − 20)·i/20, so it ends at left + 10. For a rect
            // from 0 to 1080, x goes 1070, 1017, … down to 10, with the 20th event sent as
            // ACTION_UP.
            float x = r.right - 10 - (r.width() - 20) * i / (float) steps;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
        // Advancing the clock 1 s lets the pager's settle animation run. The draw then ends any
        // scroller that is left, and the last idle delivers what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(window);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is drawn, as on a device between a user's moves: scrollers that have run their time end. */
    private static void draw(View window) {
        // The bitmap matches the window's size, so the window must already be laid out with a
        // non-zero width and height.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The first view under v, itself and its parents visible, with this text; null if none. */
    public static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree; unlike texts, there is no check on
        // the screen rect here.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the whole text counts; the first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of the TextView id in a (or under v). */
    public static String text(Activity a, int id) {
        // The id must name a TextView in the layout; any other view fails with a
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list inside a pull-to-refresh view. */
    public static ListView list(View v, int id) {
        return ((MyListView) v.findViewById(id)).getRefreshableView();
    }

    /** Rows of a list, without its header and footers. */
    public static int rows(ListView list) {
        // With headers or footers added, the adapter's count includes them. For example, 1 header,
        // 15 rows and 1 footer give 17 − 1 − 1 = 15.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i (from 0, after the header) as the list's adapter draws it. */
    public static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh view for this position, not return
        // the one on screen; it is only read for its text.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Taps row i (from 0, after the header). */
    public static void tapRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        // The position after the headers is passed as both position and id.
        list.performItemClick(row(list, i), position, position);
    }

    /** The user scrolls to the last row and the list comes to rest. */
    public static void scrollToEnd(MyListView pull) {
        ListView list = pull.getRefreshableView();
        // At most 50 half-height scrolls, stopping once the last item, footer included, is
        // visible. waitFor(() -> true) flushes the looper after each one so the layout catches up.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            waitFor(() -> true);
        }
        ((AbsListView.OnScrollListener) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
