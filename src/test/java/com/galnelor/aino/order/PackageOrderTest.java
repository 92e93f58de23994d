/*
 * Walks two ordering paths end to end from the Examination tab against the stub server, checking
 * each screen's text and then the order the server recorded. The hot package path goes from the
 * grid to the male and female detail pages, then to the order screen with its agreement box,
 * declaration dialog and date picker, then to the pay screen, and finally to My orders. The
 * questionnaire path answers the custom package questions and adds one item to the picked set. It
 * then places an order with no package id and passes each finished screen's result back to the
 * screen below it, to show the whole chain closes.
 */
package com.galnelor.aino.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.OrderRecordActivity;
import com.galnelor.aino.activity.PackageCustomerActivity;
import com.galnelor.aino.activity.PackageCustomerDetailActivity;
import com.galnelor.aino.activity.PackageDetailActivity;
import com.galnelor.aino.activity.PackageOrderActivity;
import com.galnelor.aino.activity.PackageOrderSuccessActivity;
import com.galnelor.aino.view.WebViewDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.list;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.column;
import static com.galnelor.aino.order.Drive.examinationTab;
import static com.galnelor.aino.order.Drive.item;
import static com.galnelor.aino.order.Drive.itemNames;
import static com.galnelor.aino.order.Drive.open;
import static com.galnelor.aino.order.Drive.shownPage;
import static com.galnelor.aino.order.Drive.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering from the Examination tab: a hot package, and the custom package questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageOrderTest {

    /**
     * Kept so a test can read the orders the app sent and the base URL that pages are served from.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void hotPackageToOrderThenUnpaidInMyOrders() throws Exception {
        TestHelp.login();
        MainActivity main = examinationTab();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Grid position 0 is the hot package; the order checked below records its male page as
        // package g03m.
        grid.getAdapter().getView(0, null, grid).performClick();
        PackageDetailActivity detail = next(PackageDetailActivity.class);
        // both pages loaded
        final List<View> pages = new ArrayList<>();
        // getFragments can hold null entries, so only present fragments add a page. The wait below
        // uses this list's order as pages 0 and 1.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f != null) pages.add(f.getView());
        }
        // Each page loads its own items, so both confirm buttons must be enabled before the tabs
        // are switched.
        waitFor(() -> pages.get(0).findViewById(R.id.comfirm).isEnabled() && pages.get(1).findViewById(R.id.comfirm).isEnabled());
        // the female tab offers the breast scan, the male tab the PSA test
        detail.findViewById(R.id.tab_fmale).performClick();
        assertTrue(itemNames(shownPage(detail)).contains("乳腺彩超"));
        assertFalse(itemNames(shownPage(detail)).contains("前列腺特异性抗原(PSA)"));
        detail.findViewById(R.id.tab_male).performClick();
        View male = shownPage(detail);
        assertTrue(itemNames(male).contains("前列腺特异性抗原(PSA)"));
        assertFalse(itemNames(male).contains("乳腺彩超"));

        // Adding one extra item brings the total to 830, and the confirm label counts it as one
        // recommended item.
        item(male, "幽门螺杆菌检测(C13呼气)").performClick();
        assertEquals("合计：¥830", text(male, R.id.totle_price));
        assertEquals("确认预约(1推荐)", text(male, R.id.comfirm));
        male.findViewById(R.id.comfirm).performClick();

        PackageOrderActivity order = next(PackageOrderActivity.class);
        // The order screen defaults to tomorrow. The pattern must match the screen's date text,
        // and trim() allows for whitespace around it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        assertEquals(format.format(day.getTime()), text(order, R.id.orderTime).trim());
        assertEquals("张伟", text(order, R.id.family_name));
        // 830 before the 0.9 discount, 747 after
        assertEquals("￥ 830.00", text(order, R.id.totle_price));
        // Masking with STRIKE_THRU_TEXT_FLAG gives a nonzero result only when the undiscounted
        // price is drawn struck through.
        assertTrue((((TextView) order.findViewById(R.id.totle_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥ 747.00", text(order, R.id.discount_price));

        // the agreement box beside the declaration link (the item rows have boxes of that id too)
        View agree = ((View) order.findViewById(R.id.checkbox_text).getParent()).findViewById(R.id.checkbox);
        // The box starts checked: one tap unchecks it and disables clearing, and a second tap
        // checks it and enables clearing again.
        agree.performClick();
        assertFalse(order.findViewById(R.id.clearing).isEnabled());
        agree.performClick();
        assertTrue(order.findViewById(R.id.clearing).isEnabled());
        order.findViewById(R.id.checkbox_text).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        assertTrue(declaration instanceof WebViewDialog && declaration.isShowing());
        // its page comes from the app's server
        String page = shadowOf((WebView) declaration.findViewById(R.id.view_webview_dialog_webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/html/declaration2.html", page);
        // The page is really fetched from the stub server, so it must be served and contain the
        // notice heading, not merely have the right name.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("体检预约须知"));
        }
        declaration.dismiss();

        // the picker moves the date on one more day
        order.findViewById(R.id.orderTime_layout).performClick();
        // The picker is shown through the main looper, so idling first lets getLatestDialog find
        // it. The second idle lets the picked date reach the order screen.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // day moves from tomorrow to two days ahead; that date is what the screen and the stored
        // timeStamp are both compared against.
        day.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(format.format(day.getTime()), text(order, R.id.orderTime).trim());

        order.findViewById(R.id.clearing).performClick();
        PackageOrderSuccessActivity pay = waitNext(PackageOrderSuccessActivity.class);
        // Clearing places the order and replaces the order screen with the pay screen, which is
        // why the order screen is finishing.
        assertTrue(order.isFinishing());
        JsonArray orders = server.user("13800000000").getAsJsonArray("orders");
        // The new order is the last entry in the user's orders. State 1 matches the seeded unpaid
        // B1004 in PayTest, which becomes 2 once paid.
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("g03m", made.get("packageId").getAsString());
        assertEquals("[\"i01\"]", made.get("itemIds").toString());
        assertEquals("1", made.get("state").getAsString());
        // timeStamp is in seconds, so it is multiplied by 1000 for Date. Comparing formatted days
        // ignores the time of day.
        assertEquals(format.format(new Date(made.get("timeStamp").getAsLong() * 1000)), format.format(day.getTime()));
        // The pay screen is handed the server's bookId for the new order in the OrderFormIdTag
        // extra.
        assertEquals(made.get("bookId").getAsString(), pay.getIntent().getStringExtra("OrderFormIdTag"));
        final TextView pName = (TextView) pay.findViewById(R.id.pName);
        waitFor(() -> pName.getText().length() > 0);
        assertEquals("白领精英套餐(男)", pName.getText().toString());

        // My orders: the new order is under "unpaid"
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.myorder).performClick();
        // The tap only records the intent, so the records screen is built from
        // getNextStartedActivity.
        OrderRecordActivity records = open(OrderRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final ListView unpaid = list(shownPage(records), R.id.listview);
        // Two unpaid rows are the new order plus the seeded B1004, which PayTest finds alone under
        // unpaid.
        waitFor(() -> rows(unpaid) == 2);
        assertTrue(column(unpaid, R.id.name).contains("白领精英套餐(男)"));
    }

    @Test
    public void customPackageQuestionnaireToOrderClosesTheChain() {
        TestHelp.login();
        MainActivity main = examinationTab();
        main.findViewById(R.id.config_packages).performClick();
        PackageCustomerActivity questions = next(PackageCustomerActivity.class);
        final ListView list = list(questions.getWindow().getDecorView(), R.id.list);
        waitFor(() -> rows(list) == 6);
        // next_step stays disabled until every shown question has an answer: it is still off after
        // four of the five answers and turns on only with the fifth.
        assertFalse(questions.findViewById(R.id.next_step).isEnabled());
        // "男" hides the question on marriage
        answer(list, 0, "男");
        // With five rows left, indexes 1 to 4 now point at the questions after the hidden one.
        assertEquals(5, rows(list));
        answer(list, 1, "45岁以上");
        answer(list, 2, "否");
        answer(list, 3, "清淡");
        assertFalse(questions.findViewById(R.id.next_step).isEnabled());
        answer(list, 4, "没有");
        assertTrue(questions.findViewById(R.id.next_step).isEnabled());
        questions.findViewById(R.id.next_step).performClick();

        PackageCustomerDetailActivity detail = waitNext(PackageCustomerDetailActivity.class);
        View picked = detail.findViewById(R.id.checkItemListView_hasSelect);
        View choosable = detail.findViewById(R.id.checkItemListView);
        // the answers pick the base lipid test plus the items for 45 and over
        assertEquals(6, itemNames(picked).size());
        assertTrue(itemNames(picked).contains("胸部低剂量CT"));
        assertEquals(6, itemNames(choosable).size());
        // The six picked items total 1030. Adding 心脏彩超 costs 280 and brings the total to 1310,
        // counted as one recommended item.
        assertEquals("合计：¥1030", text(detail, R.id.totle_price));
        item(choosable, "心脏彩超").performClick();
        assertEquals("合计：¥1310", text(detail, R.id.totle_price));
        assertEquals("确认预约(1推荐)", text(detail, R.id.comfirm));
        detail.findViewById(R.id.comfirm).performClick();

        PackageOrderActivity order = waitNext(PackageOrderActivity.class);
        assertEquals("￥ 1310.00", text(order, R.id.totle_price));
        order.findViewById(R.id.clearing).performClick();
        waitNext(PackageOrderSuccessActivity.class);
        JsonArray orders = server.user("13800000000").getAsJsonArray("orders");
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        // A custom package is sent with an empty packageId and seven item ids: the six picked
        // items plus the one added.
        assertEquals("", made.get("packageId").getAsString());
        assertEquals(7, made.getAsJsonArray("itemIds").size());

        // the order screen's result closes the item picker, whose result closes the questionnaire
        assertTrue(order.isFinishing());
        // Each result is delivered by hand with receiveResult, passing the finished screen's
        // intent and result code with a null data intent; each delivery makes the receiving screen
        // finish in turn.
        shadowOf(detail).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), null);
        assertTrue(detail.isFinishing());
        shadowOf(questions).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(questions.isFinishing());
    }

    /** Taps an answer of the shown question at index q. */
    private static void answer(ListView list, int q, String answer) {
        // Answers are matched on answer_item_text among the children of answer_layout, and the
        // first match is clicked. q counts only shown rows, so hiding a question shifts the later
        // indexes. An answer that is not found fails the test.
        ViewGroup answers = (ViewGroup) row(list, q).findViewById(R.id.answer_layout);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (text(answers.getChildAt(i), R.id.answer_item_text).equals(answer)) {
                answers.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no answer " + answer);
    }
}
