/*
 * Checks lists that load 15 rows per page and add the next page when scrolled to the end, using
 * the seeded centre's 18 packages and the user's coupons. MyListView wraps the ListView that holds
 * the rows, so scrolling and pulling act on the wrapper while row counts and footer text are read
 * from getRefreshableView. The cases cover the footer changing from load-more to end, a pull-down
 * that goes back to page 1, coupon tabs that leave each other's lists alone, and load-more
 * resuming from page 2 after the screen is left and opened again. Only the coupon tests log in.
 */
package com.galnelor.aino.order;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.CouponActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.PackageListActivity;
import com.galnelor.aino.view.listview.MyListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.galnelor.aino.TestHelp.list;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.scrollToEnd;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.column;
import static com.galnelor.aino.order.Drive.examinationTab;
import static com.galnelor.aino.order.Drive.open;
import static com.galnelor.aino.order.Drive.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lists paged by 15: the centre's packages (18 at the seeded centre) and the coupons (18 unused).
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    @Before
    public void setUp() {
        TestHelp.server().reset();
    }

    @Test
    public void morePackagesPagesRefreshesAndEnds() {
        examinationTab().findViewById(R.id.morepackages).performClick();
        PackageListActivity packages = next(PackageListActivity.class);
        assertEquals("安心体检中心(朝阳门店)", text(packages, R.id.center_name));
        MyListView pull = (MyListView) packages.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 15);
        assertEquals("加载更多…", footer(list));
        // the header row opens nothing
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(packages).getNextStartedActivity());

        scrollToEnd(pull);
        waitFor(() -> rows(list) == 18);
        List<String> names = column(list, R.id.title);
        // Rows 15 to 17 are page 2's three packages. Eighteen distinct titles show that no page
        // was added twice.
        assertEquals(Arrays.asList("学生体检套餐", "驾驶员体检套餐", "老年综合套餐"), names.subList(15, 18));
        assertEquals(18, new HashSet<>(names).size());
        assertEquals("没有更多了", footer(list));

        // pulling down starts again from page 1
        for (int i = 0; i < 50 && list.canScrollList(-1); i++) {
            list.scrollListBy(-list.getHeight() / 2);
            waitFor(() -> true);
        }
        pullDown(pull);
        // Refreshing drops page 2, leaving the 15 rows of page 1 and the load-more footer again.
        waitFor(() -> rows(list) == 15);
        assertEquals("加载更多…", footer(list));
    }

    @Test
    public void couponsLoadMoreFetchesTheNextPage() {
        TestHelp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        final TextView count = (TextView) main.findViewById(R.id.couponNums);
        // The user tab's count must read 18 before the coupon screen is opened.
        waitFor(() -> count.getText().toString().equals("18"));
        main.findViewById(R.id.mycoupon).performClick();
        CouponActivity coupons = open(CouponActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        // The unused tab's list is kept so the later tab switches can be checked against it.
        MyListView pull = (MyListView) shownPage(coupons).findViewById(R.id.listview);
        ListView unused = pull.getRefreshableView();
        waitFor(() -> rows(unused) == 15);

        // the other tabs' first pages leave the unused coupons as they are
        View root = coupons.getWindow().getDecorView();
        TestHelp.tap(root, "已过期");
        ListView expired = list(shownPage(coupons), R.id.listview);
        waitFor(() -> rows(expired) == 2);
        TestHelp.tap(root, "已使用");
        ListView used = list(shownPage(coupons), R.id.listview);
        waitFor(() -> rows(used) == 2);
        TestHelp.tap(root, "未使用");
        // The same ListView instance comes back, so visiting the other tabs did not replace it.
        assertEquals(unused, list(shownPage(coupons), R.id.listview));

        // Tab.page starts at 1, so the first load-more fetches page 2: three more, none twice
        scrollToEnd(pull);
        waitFor(() -> rows(unused) > 15);
        // Exactly 18 rows after one load-more, with 18 distinct deadlines, means page 2 held the
        // last three coupons and none was repeated.
        assertEquals(18, rows(unused));
        assertEquals(18, new HashSet<>(column(unused, R.id.deadline)).size());
        assertEquals("没有更多了", footer(unused));
    }

    @Test
    public void couponsGoOnFromPageTwoAfterAReturn() {
        TestHelp.login();
        // 15 more unused coupons: 33, three pages
        JsonArray coupons = TestHelp.server().user("13800000000").getAsJsonArray("coupons");
        // i runs from 10 to 24, which keeps the day two digits and gives 15 distinct couponIds and
        // deadlines. Each entry is a deep copy of the first coupon, so its other fields match.
        for (int i = 10; i < 25; i++) {
            JsonObject c = coupons.get(0).getAsJsonObject().deepCopy();
            c.addProperty("couponId", "more" + i);
            c.addProperty("deadline", "2099-01-" + i);
            coupons.add(c);
        }
        // The coupon screen opens from an empty intent after the extra coupons are already on the
        // server, so the first page request sees all 33.
        ActivityController<CouponActivity> controller = open(CouponActivity.class, new Intent());
        MyListView pull = (MyListView) shownPage(controller.get()).findViewById(R.id.listview);
        ListView unused = pull.getRefreshableView();
        waitFor(() -> rows(unused) == 15);
        scrollToEnd(pull);
        // 30 rows are pages 1 and 2; page 3 would hold the remaining three.
        waitFor(() -> rows(unused) == 30);
        List<String> shown = column(unused, R.id.deadline);

        // leaving and coming back loads page 1 again, and load-more goes on from page 2
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(unused) == 15);
        scrollToEnd(pull);
        waitFor(() -> rows(unused) == 30);
        // The same deadlines in the same order show that load-more fetched page 2 again, not page
        // 3.
        assertEquals(shown, column(unused, R.id.deadline));
    }

    private static String footer(ListView list) {
        return text(list, R.id.footview_text);
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(MyListView pull) {
        // All events share one time. The moves run from y 60 to 650 in steps of 30, dragging 600
        // pixels below the down point at 50 before the finger is lifted.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 650, 0));
    }

}
