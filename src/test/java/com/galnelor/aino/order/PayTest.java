/*
 * Exercises the pay screen for the seeded unpaid order B1004, then reads the server's records to
 * see what each payment changed. setUp resets the server and logs in. tearDown sets PayTask and
 * WXAPIFactory back to answering unpaid, so a test that switches one to paid leaves nothing behind
 * for the next test. Most cases reach the pay screen through payFrom, which builds it from the
 * intent that My orders starts. The order and coupon helpers both go through find, which searches
 * one of the user's arrays on the server by a key field.
 */
package com.galnelor.aino.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.CouponListActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.OrderRecordActivity;
import com.galnelor.aino.activity.PackageOrderSuccessActivity;
import com.galnelor.aino.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.list;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.tapRow;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.column;
import static com.galnelor.aino.order.Drive.examinationTab;
import static com.galnelor.aino.order.Drive.open;
import static com.galnelor.aino.order.Drive.shownPage;
import static com.galnelor.aino.order.Drive.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay screen for the seeded unpaid order B1004 (父母关爱套餐(男) with a CT: 1680, 1428 after
 * the 0.85 discount; balance 520), reached from My orders; and the WeChat pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Used to read balances, orders and coupons on the server after each payment.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        TestHelp.login();
    }

    @After
    public void tearDown() {
        PayTask.answerPaidForTest(false);
        WXAPIFactory.answerPaidForTest(false);
    }

    @Test
    public void payWaysBalanceToggleAndStandInsAnswerUnpaid() {
        PackageOrderSuccessActivity pay = payFrom(open(OrderRecordActivity.class, null).get());
        // The ways list holds two rows in this order, so row 1 is the WeChat way selected later.
        assertEquals(Arrays.asList("支付宝支付", "微信支付"), column(ways(pay), R.id.pay_name));
        assertEquals("¥1680.00", text(pay, R.id.pay_price));
        assertEquals("¥1428.00", text(pay, R.id.saleprice));
        assertEquals("520.00", text(pay, R.id.balance));
        // balance on: 1428 - 520; off: 1428
        assertEquals("￥ 908.00", text(pay, R.id.pay_acount));
        // Tapping the balance area switches the balance off; settle lets the amount update before
        // it is read.
        pay.findViewById(R.id.balance_area).performClick();
        settle();
        assertEquals("￥ 1428.00", text(pay, R.id.pay_acount));

        // Alipay (the first way) answers unpaid
        pay.findViewById(R.id.confirm).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat answers unpaid through its callback screen
        row(ways(pay), 1).performClick();
        pay.findViewById(R.id.confirm).performClick();
        waitNext(WXPayEntryActivity.class);
        assertEquals("用户取消", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.content));
        // After both unpaid answers, B1004 is still in state 1 and the balance is untouched at
        // 520.
        assertEquals("1", order("B1004").get("state").getAsString());
        assertEquals("520.00", server.user("13800000000").get("balance").getAsString());

        // back asks before leaving
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pay.getString(R.string.pay_dialog), text(leave.getWindow().getDecorView(), R.id.content));
        leave.findViewById(R.id.positive).performClick();
        assertTrue(pay.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void couponAndBalanceCoveringTheOrderPayIt() {
        // The balance is raised before the records screen opens, so the pay screen reads 1300 and
        // the balance alone leaves 128 of the 1428 to pay.
        server.user("13800000000").addProperty("balance", "1300.00");
        ActivityController<OrderRecordActivity> records = open(OrderRecordActivity.class, null);
        PackageOrderSuccessActivity pay = payFrom(records.get());
        // 1428 - 1300
        assertEquals("￥ 128.00", text(pay, R.id.pay_acount));

        // a 150 coupon (the 9th usable one): nothing left to pay
        pay.findViewById(R.id.couponNums_banlance).performClick();
        CouponListActivity coupons = next(CouponListActivity.class);
        ListView list = list(coupons.getWindow().getDecorView(), R.id.listview);
        waitFor(() -> rows(list) > 0);
        // Index 8 is the ninth usable coupon, cp09, worth 150. Since 150 is more than the 128
        // left, the amount shows 0.00.
        tapRow(list, 8);
        assertTrue(coupons.isFinishing());
        // The coupon list's result code and data are handed to the pay screen by hand, and settle
        // lets the new amount show.
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle();
        assertEquals("折扣150", text(pay, R.id.parvalue));
        assertEquals("￥ 0.00", text(pay, R.id.pay_acount));

        pay.findViewById(R.id.confirm).performClick();
        waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        next(MyWebview.class);
        // Paying with nothing left moves B1004 to state 2. The balance drops by 1278, which is
        // 1428 less the 150 coupon, so 1300 becomes 22.
        assertEquals("2", order("B1004").get("state").getAsString());
        assertEquals("22.00", server.user("13800000000").get("balance").getAsString());
        assertTrue(coupon("cp09").get("used").getAsBoolean());

        // My orders: gone from "unpaid", listed under "paid"
        records.pause().resume();
        ListView unpaid = list(shownPage(records.get()), R.id.listview);
        waitFor(() -> rows(unpaid) == 0);
        // Clicking the view with id 1 switches to the page that is then checked as paid.
        records.get().findViewById(1).performClick();
        ListView paid = list(shownPage(records.get()), R.id.listview);
        waitFor(() -> rows(paid) == 2);
        assertTrue(column(paid, R.id.name).contains("父母关爱套餐(男)"));
    }

    @Test
    public void wechatCallbackShowsPaidAndOpensThePrecautions() {
        // Switching WeChat to answer paid is undone in tearDown.
        WXAPIFactory.answerPaidForTest(true);
        examinationTab();
        PackageOrderSuccessActivity pay = Robolectric.buildActivity(PackageOrderSuccessActivity.class,
                new Intent().putExtra("OrderFormIdTag", "B1004")).setup().get();
        waitFor(() -> rows(ways(pay)) == 2);
        row(ways(pay), 1).performClick();
        pay.findViewById(R.id.confirm).performClick();
        WXPayEntryActivity wx = waitNext(WXPayEntryActivity.class);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成功", text(result.getWindow().getDecorView(), R.id.content));
        result.findViewById(R.id.positive).performClick();
        assertTrue(wx.isFinishing());
        MyWebview page = next(MyWebview.class);
        // The page opened after a paid answer is given by the url extra, built from the base URL
        // and the path for centre c1.
        assertEquals(server.baseUrl() + "h5/center/c1/attention", page.getIntent().getStringExtra("url"));
    }

    /** My orders' unpaid B1004, its pay icon, the pay screen loaded. */
    private PackageOrderSuccessActivity payFrom(OrderRecordActivity records) {
        // Exactly one unpaid row, B1004, is expected, so a test must not add unpaid orders before
        // calling this. The pay icon only records an intent, so its target is checked and the pay
        // screen is then built from that intent with setup.
        ListView unpaid = list(shownPage(records), R.id.listview);
        waitFor(() -> rows(unpaid) == 1);
        row(unpaid, 0).findViewById(R.id.pay).performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(PackageOrderSuccessActivity.class.getName(), intent.getComponent().getClassName());
        PackageOrderSuccessActivity pay = Robolectric.buildActivity(PackageOrderSuccessActivity.class, intent).setup().get();
        waitFor(() -> rows(ways(pay)) == 2);
        settle();
        return pay;
    }

    private static ListView ways(PackageOrderSuccessActivity pay) {
        return (ListView) pay.findViewById(R.id.list);
    }

    /** Lets the list draw and the amount messages run. */
    private static void settle() {
        waitFor(() -> true);
    }

    private JsonObject order(String bookId) {
        return find("orders", "bookId", bookId);
    }

    private JsonObject coupon(String couponId) {
        return find("coupons", "couponId", couponId);
    }

    /**
     * Returns the first object whose key field equals value, or null when none does. Every object
     * in the array must have that key for getAsString to succeed.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement o : server.user("13800000000").getAsJsonArray(list)) {
            if (o.getAsJsonObject().get(key).getAsString().equals(value)) return o.getAsJsonObject();
        }
        return null;
    }
}
