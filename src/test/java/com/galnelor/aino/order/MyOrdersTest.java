/*
 * Tests My orders, the order detail, the map and the order history list for a logged-in user
 * against the stub server. The tests edit and read the server's seeded orders through order(). The
 * first test walks the four status tabs, then takes one paid and one unpaid order through a date
 * change, a refused change, a call, map navigation, payment and cancellation. The other two check
 * the history list's order and icons with a swipe delete, and whether paged lists keep or reload
 * their rows across tabs and returns. Screens reached from MainActivity are opened with Drive.open
 * so their pager pages exist before the answers arrive.
 */
package com.galnelor.aino.order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MapActivity;
import com.galnelor.aino.activity.OrderHistoryDetailActivity;
import com.galnelor.aino.activity.OrderHistoryListActivity;
import com.galnelor.aino.activity.OrderRecordActivity;
import com.galnelor.aino.activity.PackageOrderSuccessActivity;
import com.galnelor.aino.view.SwipeView;
import com.galnelor.aino.view.listview.MyListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.list;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.column;
import static com.galnelor.aino.order.Drive.open;
import static com.galnelor.aino.order.Drive.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders (seeded: B1004 unpaid, B1001 paid, B1002 to be examined, B1003 examined), the order
 * detail, and the order history list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Reset before each test, since the tests delete and add orders of the user that order()
     * reads.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // The order screens need a logged-in user.
        TestHelp.login();
    }

    @Test
    public void tabsAndOrderDetailActions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.myorder).performClick();
        // Takes the intent started by the myorder tap and opens it through Drive.open, so the
        // pager's fragments exist before the answers come.
        ActivityController<OrderRecordActivity> controller = open(OrderRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        OrderRecordActivity records = controller.get();
        // Each tab lists exactly one order, because the four seeded orders are in four different
        // states.
        assertEquals(Collections.singletonList("父母关爱套餐(男)"), tab(records, "未支付"));
        assertEquals(Collections.singletonList("中青年健康套餐(男)"), tab(records, "待体检"));
        assertEquals(Collections.singletonList("基础体检套餐(男)"), tab(records, "已体检"));
        assertEquals(Collections.singletonList("白领精英套餐(男)"), tab(records, "已支付"));

        // the paid order: its detail, a new date, a call, the map
        row(list(shownPage(records), R.id.listview), 0).performClick();
        OrderHistoryDetailActivity detail = next(OrderHistoryDetailActivity.class);
        // The detail fills after its server answer, and the centre name is the signal to wait on.
        waitFor(() -> text(detail, R.id.center_select).length() > 0);
        assertEquals("安心体检中心(朝阳门店)", text(detail, R.id.center_select));
        assertEquals("合计：¥747.00", text(detail, R.id.totle_price));

        detail.findViewById(R.id.datetime_layout).performClick();
        // Idling the main looper runs the click's posted work, which shows the date picker.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The day is counted from the current clock, 20 days ahead, so the test does not rest on a
        // fixed date.
        day.add(Calendar.DAY_OF_MONTH, 20);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The server keeps timeStamp in seconds, hence the multiplication by 1000; the wait ends
        // once the stored day matches the picked one.
        waitFor(() -> format.format(new Date(order("B1001").get("timeStamp").getAsLong() * 1000)).equals(format.format(day.getTime())));
        // a change the server refuses puts the saved date back
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The date shown after the accepted change is the value that the refused change must
        // return to.
        String saved = text(detail, R.id.datetime);
        // The next setOrderTime request fails, so the app has to put the shown date back.
        server.failNext("setOrderTime");
        detail.findViewById(R.id.datetime_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // One day later than the saved date, so a restore shows as a change back.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) + 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal first shows a toast; the shown date then returns to the saved one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> text(detail, R.id.datetime).equals(saved));

        detail.findViewById(R.id.phone_layout).performClick();
        // The call is started from the detail itself, so its own shadow holds the intent.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65001234", call.getDataString());

        // the map, with 高德地图 installed on the phone
        PackageInfo gaode = new PackageInfo();
        // A package with this name is installed, so of the three map apps only 高德地图 counts as
        // present.
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        detail.findViewById(R.id.address_layout).performClick();
        // The map intent is taken from the application's queue and brought up with setup().
        ActivityController<MapActivity> mapController = Robolectric.buildActivity(MapActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MapActivity map = mapController.get();
        assertEquals("安心体检中心(朝阳门店)", text(map, R.id.name));
        // The map shows one marker, for the centre.
        assertEquals(1, ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before navigationApps simulates a location on this provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ListView appList = navigationApps(map, manager);
        // The apps are listed in a fixed order, with 高德地图 second.
        assertEquals(Arrays.asList("百度地图", "高德地图", "谷歌地图"), column(appList, R.id.name));
        // only the apps not installed offer a download
        assertEquals(View.VISIBLE, row(appList, 0).findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, row(appList, 1).findViewById(R.id.download).getVisibility());
        // a tap on an app not installed starts nothing; on 高德地图 it starts the route there
        appList.performItemClick(row(appList, 0), 0, 0);
        // Nothing is started from the map after the tap on the app that is not installed.
        assertNull(shadowOf(map).getNextStartedActivity());
        // navigationApps runs again to get a fresh dialog for the second tap.
        appList = navigationApps(map, manager);
        appList.performItemClick(row(appList, 1), 1, 1);
        assertEquals("com.autonavi.minimap", shadowOf(map).getNextStartedActivity().getPackage());
        // leaving the map before a location came stops locating
        int listening = shadowOf(manager).getLocationUpdateListeners().size();
        map.findViewById(R.id.navigation).performClick();
        // Tapping navigation before any location has come adds exactly one location listener.
        assertEquals(listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
        mapController.pause().stop().destroy();
        // Destroying the map removes that listener again.
        assertEquals(listening, shadowOf(manager).getLocationUpdateListeners().size());

        // the unpaid order: pay it from its detail, then cancel it
        TestHelp.tap(records.getWindow().getDecorView(), "未支付");
        // The unpaid tab shows B1004 as its only row.
        row(list(shownPage(records), R.id.listview), 0).performClick();
        OrderHistoryDetailActivity unpaid = next(OrderHistoryDetailActivity.class);
        unpaid.findViewById(R.id.confirm).performClick();
        // Paying from the detail starts the success screen with the order id and finishes the
        // detail.
        assertEquals("B1004", next(PackageOrderSuccessActivity.class).getIntent().getStringExtra("OrderFormIdTag"));
        assertTrue(unpaid.isFinishing());

        // Row 0 is still B1004, which is deleted below.
        row(list(shownPage(records), R.id.listview), 0).performClick();
        OrderHistoryDetailActivity cancel = next(OrderHistoryDetailActivity.class);
        // The top-right text of the unpaid detail opens the delete confirmation.
        cancel.findViewById(R.id.top_right_text).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cancel.getString(R.string.order_delete), text(sure.getWindow().getDecorView(), R.id.content));
        // Confirming deletes the order on the server and finishes the detail.
        sure.findViewById(R.id.positive).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(order("B1004"));
        // A pause and resume reload My orders, and the unpaid tab ends with no rows.
        controller.pause().resume();
        ListView list = list(shownPage(records), R.id.listview);
        waitFor(() -> rows(list) == 0);
    }

    /** Navigation tapped and a location come: the list of map apps. */
    private static ListView navigationApps(MapActivity map, LocationManager manager) {
        map.findViewById(R.id.navigation).performClick();
        // The app list appears once a location arrives; the idle below runs the posted work that
        // shows the dialog.
        shadowOf(manager).simulateLocation(TestHelp.location(39.95, 116.40));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog apps = ShadowDialog.getLatestDialog();
        return (ListView) apps.findViewById(R.id.listview);
    }

    @Test
    public void historyListSwipeDeletesAnUnpaidOrder() {
        // The tag "all" opens the list of every order, titled accordingly.
        OrderHistoryListActivity history = Robolectric.buildActivity(OrderHistoryListActivity.class,
                new Intent().putExtra("OrderHistoryListTAG", "all")).setup().get();
        assertEquals("全部订单", text(history, R.id.title));
        ListView list = list(history.getWindow().getDecorView(), R.id.list);
        // All four seeded orders fit on the first page.
        waitFor(() -> rows(list) == 4);
        // newest appointment first, each with its state's icon
        assertEquals(Arrays.asList("中青年健康套餐(男)", "白领精英套餐(男)", "父母关爱套餐(男)", "基础体检套餐(男)"), column(list, R.id.name));
        assertEquals(R.drawable.icon_wait_examination, icon(row(list, 0)));
        assertEquals(R.drawable.icon_haspay, icon(row(list, 1)));
        assertEquals(R.drawable.icon_nopay, icon(row(list, 2)));
        assertEquals(R.drawable.icon_examination, icon(row(list, 3)));

        // swipe the unpaid row open, delete, confirm
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 2);
        // Subtracts the first visible position and adds the header count to reach list row 2, the
        // unpaid order.
        View unpaidRow = list.getChildAt(list.getHeaderViewsCount() + 2 - list.getFirstVisiblePosition());
        SwipeView swipe = (SwipeView) unpaidRow.findViewById(R.id.swipeview);
        // A left swipe opens the row to show its delete action.
        TestHelp.swipeLeft(swipe);
        assertEquals(SwipeView.SwipeStatus.Open, swipe.getSwipeStatus());
        swipe.findViewById(R.id.delete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.findViewById(R.id.positive).performClick();
        // The row goes once the server confirms the delete, leaving the other three in the same
        // order.
        waitFor(() -> rows(list) == 3);
        assertEquals(Arrays.asList("中青年健康套餐(男)", "白领精英套餐(男)", "基础体检套餐(男)"), column(list, R.id.name));
        assertNull(order("B1004"));
    }

    @Test
    public void pagedListsKeepTheirRowsAcrossTabsAndReturns() {
        // 15 more unpaid orders, an hour apart: 16 unpaid, 19 in all
        JsonObject unpaid = order("B1004");
        // Each copy gets a new bookId and a timeStamp i hours later, for example 54000 seconds
        // more for i = 15, stored as a string like the original.
        for (int i = 1; i <= 15; i++) {
            JsonObject o = unpaid.deepCopy();
            o.addProperty("bookId", "B20" + i);
            o.addProperty("timeStamp", String.valueOf(unpaid.get("timeStamp").getAsLong() + i * 3600));
            // Added to the server's own record of the user, so the app sees 16 unpaid orders and
            // 19 in all.
            server.user("13800000000").getAsJsonArray("orders").add(o);
        }

        // My orders: the paid tab's answer leaves the unpaid rows, whose next page follows them
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.myorder).performClick();
        OrderRecordActivity records = open(OrderRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        MyListView unpaidPull = (MyListView) shownPage(records).findViewById(R.id.listview);
        // The first page holds 15 rows, so one of the 16 unpaid orders waits for the next page.
        waitFor(() -> rows(unpaidPull.getRefreshableView()) == 15);
        // Visiting the paid tab and coming back must not drop the 15 unpaid rows already loaded.
        assertEquals(Collections.singletonList("白领精英套餐(男)"), tab(records, "已支付"));
        TestHelp.tap(records.getWindow().getDecorView(), "未支付");
        // Scrolling to the end asks for the next page, which brings the sixteenth row.
        TestHelp.scrollToEnd(unpaidPull);
        waitFor(() -> rows(unpaidPull.getRefreshableView()) == 16);

        // order history: back from a detail, the list starts again from its first page
        ActivityController<OrderHistoryListActivity> history = Robolectric.buildActivity(OrderHistoryListActivity.class,
                new Intent().putExtra("OrderHistoryListTAG", "all")).setup();
        MyListView pull = (MyListView) history.get().findViewById(R.id.list);
        ListView all = pull.getRefreshableView();
        // The first page holds 15 of the 19 orders, and the next page adds the other 4.
        waitFor(() -> rows(all) == 15);
        TestHelp.scrollToEnd(pull);
        waitFor(() -> rows(all) == 19);
        // The detail opens from the row's content view.
        row(all, 0).findViewById(R.id.item_content).performClick();
        next(OrderHistoryDetailActivity.class);
        // Coming back from the detail reloads the list from its first page, so it drops to 15 rows
        // and paging works again.
        history.pause().stop().restart().resume();
        waitFor(() -> rows(all) == 15);
        TestHelp.scrollToEnd(pull);
        waitFor(() -> rows(all) == 19);
    }

    /** Taps the tab with this label in My orders and returns the names it lists. */
    private static java.util.List<String> tab(OrderRecordActivity records, String label) {
        // Taps the tab by its label, then waits until the page now on show has rows.
        TestHelp.tap(records.getWindow().getDecorView(), label);
        ListView list = list(shownPage(records), R.id.listview);
        waitFor(() -> rows(list) > 0);
        return column(list, R.id.name);
    }

    private static int icon(View row) {
        // The drawable resource id that the pay icon was created from, for comparison with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.pay)).getDrawable()).getCreatedFromResId();
    }

    private JsonObject order(String bookId) {
        // Reads the server's live orders of 13800000000; returns null when the id is absent, for
        // example after a delete.
        for (JsonElement o : server.user("13800000000").getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return o.getAsJsonObject();
        }
        return null;
    }
}
