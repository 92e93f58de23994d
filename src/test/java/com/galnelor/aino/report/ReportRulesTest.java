/*
 * Drives the report screens in Robolectric against a stub server whose state each test resets and
 * edits, then checks what the screens show or store. Each test logs in first and opens activities
 * with an intent that carries either a list state or a Report under the "reportTAG" extra. It then
 * waits on view text or dialog visibility rather than on fixed delays. The private helpers open a
 * detail and tap its compare tab, read a list's report ids in order, and delete one report from
 * the server's JSON state so that later requests see the change.
 */
package com.galnelor.aino.report;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.ExampleReportDetailActivity;
import com.galnelor.aino.activity.ReportDetailActivity;
import com.galnelor.aino.activity.ReportListActivity;
import com.galnelor.aino.bean.Report;
import com.galnelor.aino.bean.ReportCompare;
import com.galnelor.aino.bean.ReportDetail;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.view.WaitDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.texts;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the report screens rest on: the report list's state filter, the compare cache and the
 * loading dialog that every outcome closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Reset in setUp so that edits one test makes to the server state, such as removed reports,
     * never reach the next test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // the shared wait dialog of a screen an earlier test left loading is closed
        WaitDialog.dis();
    }

    @Test
    public void reportListKeepsOnlyItsKind() {
        TestHelp.login();
        // "1" lists the normal reports (state 2), "2" the image reports (state 1)
        assertEquals(Arrays.asList("r013", "r012", "r011"), listed("1"));
        // Only one image report exists, so removing it next leaves the image list empty.
        assertEquals(Arrays.asList("r014"), listed("2"));

        // With the single image report gone, the reopened image list is empty, which shows the
        // empty view with its image-specific message.
        removeReport("r014");
        ReportListActivity list = open("2");
        // The empty view can only show once the list request has returned, so the test waits for
        // it instead of checking right after setup.
        waitFor(() -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有图片报告哦", ((TextView) list.findViewById(R.id.emptyView2)).getText().toString());
    }

    @Test
    public void compareIsKeptAndReused() {
        User user = TestHelp.login();
        // The Report is built by hand and handed to the detail screen through the intent, so no
        // list screen is needed to reach the compare tab.
        Report report = new Report();
        report.reportId = "r013";
        report.mid = "2001";
        report.name = user.name;
        report.date = "1681952400";
        report.updateTime = report.date;

        // The first compare is loaded from the server. Once its rows show, exactly one
        // ReportCompare, carrying this report's id, has been written to storage.
        View first = compare(report);
        waitFor(() -> texts(first).contains("2022-04-15"));
        List<ReportCompare> stored = new StorageUtil<>(ReportCompare.class, RuntimeEnvironment.getApplication()).getItems();
        assertEquals(1, stored.size());
        assertEquals("r013", stored.get(0).reportId);

        // the server's history changes, the stored compare is shown again
        removeReport("r012");
        View again = compare(report);
        waitFor(() -> texts(again).contains("2022-04-15"));
        // The second detail still lists the report just removed from the server, which shows it
        // used the stored compare rather than a fresh request that would now lack that row.
        assertTrue(texts(again).contains("2021-04-08"));
    }

    @Test
    public void detailScreensAreNotLeftLoading() {
        User user = TestHelp.login();
        Report report = new Report();
        report.reportId = "r013";
        report.name = user.name;
        report.date = "1681952400";
        report.updateTime = report.date;
        // a stored detail without its member's data: nothing to build, and the loading dialog,
        // showing its tip, closes
        ReportDetail stored = new ReportDetail();
        stored.reportId = "r013";
        stored.updateTime = report.updateTime;
        // The stored detail shares the report's id and updateTime, and the screen must close its
        // loading dialog even though there is nothing in it to build.
        new StorageUtil<>(ReportDetail.class, RuntimeEnvironment.getApplication()).save(stored);
        Robolectric.buildActivity(ReportDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class).putExtra("reportTAG", report)).setup();
        // The dialog is captured right after setup, while it still shows the loading tip, and the
        // test then waits for that same instance to close.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(texts(wait.getWindow().getDecorView()).contains(RuntimeEnvironment.getApplication().getString(R.string.dialog_loading)));
        waitFor(() -> !wait.isShowing());

        // the compare request fails, on the user's report and on the example report
        new StorageUtil<>(ReportDetail.class, RuntimeEnvironment.getApplication()).clear();
        // Stored details are cleared first so the detail loads afresh. failNext fails only the
        // next compare request, so it is armed again before the example screen.
        server.failNext("reportCompare");
        compare(report);
        // Only the latest dialog is checked, so a failed request must still close the dialog it
        // opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.failNext("reportCompare");
        // The example detail takes a report id string under the same extra key, not a Report.
        View example = Robolectric.buildActivity(ExampleReportDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExampleReportDetailActivity.class).putExtra("reportTAG", "r902")).setup().get().getWindow().getDecorView();
        waitFor(() -> TestHelp.find(example, "数据对比") != null);
        TestHelp.find(example, "数据对比").performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the report's detail and chooses its compare tab. */
    private static View compare(Report report) {
        // setup drives the activity through create, start and resume, but the tabs may still be
        // loading, which the wait below covers.
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class).putExtra("reportTAG", report)).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> TestHelp.find(root, "数据对比") != null);
        TestHelp.find(root, "数据对比").performClick();
        return root;
    }

    private static ReportListActivity open(String state) {
        // The state travels as a string extra, and the list keeps only the reports of that kind,
        // as the first test shows.
        return Robolectric.buildActivity(ReportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class).putExtra("State", state)).setup().get();
    }

    private static List<String> listed(String state) {
        ListView rows = (ListView) open(state).findViewById(R.id.list);
        // This waits for a non-empty adapter, so it cannot be used for a state whose list is
        // empty. That case is checked through the empty view instead.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        List<String> ids = new ArrayList<>();
        // Adapter items are Report objects, so the ids come back in list order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) ids.add(((Report) rows.getAdapter().getItem(i)).reportId);
        return ids;
    }

    /**
     * Edits the server's state in place and removes only the first match, so the next request sees
     * the shorter list. An unknown id changes nothing.
     */
    private void removeReport(String reportId) {
        JsonArray reports = server.state().getAsJsonArray("reports");
        for (JsonElement r : reports) {
            if (r.getAsJsonObject().get("reportId").getAsString().equals(reportId)) {
                reports.remove(r);
                return;
            }
        }
    }
}
