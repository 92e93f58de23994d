/*
 * Drives the order screens in Robolectric against the shared stub server, which setUp resets and
 * then logs into, so every case starts from the same seeded data. Two cases go from the
 * Examination tab grid through a package's detail screen to its order screen. The other two build
 * the pay screen for order B1004 straight from an intent. The checks cover a full-price total with
 * no discount line, refusal when no member is the user themself, a coupon list whose failed second
 * page is fetched again, and taps that come before the pay list has loaded.
 */
package com.galnelor.aino.order;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.CouponListActivity;
import com.galnelor.aino.activity.PackageDetailActivity;
import com.galnelor.aino.activity.PackageOrderActivity;
import com.galnelor.aino.activity.PackageOrderSuccessActivity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.scrollToEnd;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.examinationTab;
import static com.galnelor.aino.order.Drive.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the job tests leave out: the total of a package sold at full price, and the paging of the
 * coupons usable for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void setUp() {
        // Reset runs before login, so the login goes to a freshly reset server and no user state
        // saved by an earlier test carries over.
        TestHelp.server().reset();
        TestHelp.login();
    }

    @Test
    public void fullPricePackageShowsOnePlainTotal() {
        GridView grid = (GridView) examinationTab().findViewById(R.id.gridview);
        // 中青年健康套餐, discount 1
        grid.getAdapter().getView(1, null, grid).performClick();
        PackageDetailActivity detail = next(PackageDetailActivity.class);
        View male = shownPage(detail);
        // next() below expects the order screen to have been started, so the click has to wait
        // until the confirm button is enabled.
        waitFor(() -> male.findViewById(R.id.comfirm).isEnabled());
        male.findViewById(R.id.comfirm).performClick();
        PackageOrderActivity order = next(PackageOrderActivity.class);
        // With a discount of 1 the order screen shows a single total ending in 元 and hides the
        // discount line, unlike the discounted package in PackageOrderTest, whose total is struck
        // through beside a second price.
        assertEquals("合计：¥880元", text(order, R.id.totle_price));
        assertEquals(View.GONE, order.findViewById(R.id.discount_price).getVisibility());
    }

    @Test
    public void orderNeedsTheUsersOwnMember() {
        // the stored user's one member is not of relation 0 (self)
        StorageUtil<User> users = new StorageUtil<>(User.class, RuntimeEnvironment.getApplication());
        // The stored user is read, its first member's relationId is changed, and the user is saved
        // back before any screen opens, so the order screen sees the edited user. This needs the
        // stored user to have at least one member.
        User user = users.getItem();
        user.memberList.get(0).relationId = "1";
        users.save(user);
        GridView grid = (GridView) examinationTab().findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).performClick();
        View male = shownPage(next(PackageDetailActivity.class));
        waitFor(() -> male.findViewById(R.id.comfirm).isEnabled());
        male.findViewById(R.id.comfirm).performClick();
        PackageOrderActivity order = next(PackageOrderActivity.class);
        // With no self member, tapping clearing shows this toast instead of placing the order.
        order.findViewById(R.id.clearing).performClick();
        assertEquals("没有本人的体检人信息，无法预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usableCouponsComeInPagesOf15() {
        // Building the pay screen with B1004 in the OrderFormIdTag extra skips the ordering flow;
        // setup() carries it through create, start and resume.
        PackageOrderSuccessActivity pay = Robolectric.buildActivity(PackageOrderSuccessActivity.class,
                new Intent().putExtra("OrderFormIdTag", "B1004")).setup().get();
        // couponNums holds at most one character until the count arrives. Sixteen usable coupons
        // make a first page of 15 and a second page of 1.
        waitFor(() -> text(pay, R.id.couponNums).length() > 1);
        assertEquals("16张可用", text(pay, R.id.couponNums));
        pay.findViewById(R.id.couponNums_banlance).performClick();
        CouponListActivity coupons = next(CouponListActivity.class);
        MyListView pull = (MyListView) coupons.findViewById(R.id.listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 15);
        // the second page fails once; the next load-more asks for it again
        TestHelp.server().failNext("pay/useableCoupons");
        scrollToEnd(pull);
        // The toast shows the failed request was handled. Waiting for it keeps the second scroll
        // from starting while the first is still in flight.
        waitFor(() -> "服务器繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        scrollToEnd(pull);
        waitFor(() -> rows(list) == 16);
        // 16 rows, 15 plus 1, is the whole list, so the footer changes to the end text.
        assertEquals("没有更多了", text(list, R.id.footview_text));
    }

    @Test
    public void payScreenTapsBeforeItsListDoNothing() {
        // Only create and start run, not resume, and the taps follow with no wait, so they land
        // before the pay list has come.
        PackageOrderSuccessActivity pay = Robolectric.buildActivity(PackageOrderSuccessActivity.class,
                new Intent().putExtra("OrderFormIdTag", "B1004")).create().start().get();
        // the pay list has not come yet: the coupon row and the balance do nothing
        pay.findViewById(R.id.couponNums_banlance).performClick();
        pay.findViewById(R.id.balance_area).performClick();
        waitFor(() -> text(pay, R.id.couponNums).length() > 1);
        // The early tap on the coupon row started nothing, even now that the count is shown.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Once the count is shown, the same tap opens the coupon list. This shows the earlier tap
        // did nothing because the list was missing, not because the row is inert.
        pay.findViewById(R.id.couponNums_banlance).performClick();
        next(CouponListActivity.class);
    }
}
