/*
 * Checks the main screen's report tab against the stub server, which is reset before each test. It
 * covers the banner carousel, the example reports a logged-out user sees, and a logged-in user's
 * counts, lists, details and image reports. Tests start MainActivity, click through, and take each
 * newly started screen with next for the following assertions; intents that only need inspecting
 * are read from the application shadow. Waits on view state cover server loading, while the
 * carousel's own turning is driven by advancing the main looper's clock.
 */
package com.galnelor.aino.report;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.ExampleImgReportActivity;
import com.galnelor.aino.activity.ExampleReportDetailActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyGalleryUrlActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.ReportDetailActivity;
import com.galnelor.aino.activity.ReportListActivity;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.view.MyViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.find;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.texts;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Report tab: banners, the example reports shown logged out, and the user's own reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    /**
     * Kept per test so a test can edit the server's JSON state before a screen loads, as the
     * banner test does.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void bannersTurnByThemselvesAndOpenTheirPage() {
        User user = TestHelp.login();
        // the first banner leads off the app's server
        server.state().getAsJsonArray("banners").get(0).getAsJsonObject().addProperty("url", "http://example.org/spring");
        // The banner url is changed before MainActivity is built, so the banners it loads already
        // carry the new value.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyViewFlow flow = (MyViewFlow) main.findViewById(R.id.banner_viewpager);
        // Three banners come from the server state. The carousel starts on the first one and the
        // banner area is visible.
        waitFor(() -> flow.getViewsCount() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerview).getVisibility());
        assertEquals(0, flow.getSelectedItemPosition());
        // its page opens without the user's uid and token
        flow.getSelectedView().performClick();
        // A url off the app's server is passed on unchanged, with no uid or token appended.
        assertEquals("http://example.org/spring", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        // the carousel turns to the second banner (type "3") by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // Each 4500 ms advance of the main looper moves the carousel on by exactly one position
        // here: from 0 to 1, and then from 1 to 2.
        assertEquals(1, flow.getSelectedItemPosition());
        flow.getSelectedView().performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyWebview.class.getName(), web.getComponent().getClassName());
        // A type "3" banner opens the web view on the app server's banner page, with from=app and
        // the logged-in user's uid and token as query parameters.
        assertEquals(server.baseUrl() + "h5/banner/b2?from=app&uid=1001&token=" + user.token, web.getStringExtra("url"));

        // the third banner is of type "2": no page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(2, flow.getSelectedItemPosition());
        flow.getSelectedView().performClick();
        // getNextStartedActivity returns null when nothing was started, so clicking a type "2"
        // banner starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loggedOutShowsTheExampleReports() {
        // There is no login in this test, so the tab shows the example reports.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView summary = (TextView) main.findViewById(R.id.result_content);
        waitFor(() -> summary.getText().length() > 0);
        assertTrue(summary.getText().toString().startsWith("本次体检共检查21项"));
        // The report count view stays hidden while logged out.
        assertEquals(View.GONE, main.findViewById(R.id.reportNums).getVisibility());

        // the normal example report: summary, details, re-exam and compare tabs; compare loads when chosen
        main.findViewById(R.id.reportnomal).performClick();
        ExampleReportDetailActivity detail = next(ExampleReportDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "数据对比") != null);
        for (String tab : new String[]{"总检结论", "详细结果", "复查建议"}) assertTrue(tab, find(root, tab) != null);
        // The detail repeats the tab's summary text, so both read the same example report.
        assertTrue(texts(root).contains(summary.getText().toString()));
        TestHelp.tap(root, "数据对比");
        // Compare rows load only after their tab is tapped, hence the wait.
        waitFor(() -> find(root, "2022-05-10") != null);
        assertTrue(texts(root).containsAll(Arrays.asList("2023-05-12", "身高(cm)", "175")));
        // the first row (身高) has a wiki entry
        root.findViewById(R.id.image_info).performClick();
        WikiDetailActivity wiki = next(WikiDetailActivity.class);
        waitFor(() -> texts(wiki.getWindow().getDecorView()).contains("身高"));

        // the image example report: date, organisation and pictures; a picture opens the gallery there
        main.findViewById(R.id.reportimg).performClick();
        ExampleImgReportActivity images = next(ExampleImgReportActivity.class);
        GridView grid = (GridView) images.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 4);
        assertTrue(texts(images.getWindow().getDecorView()).containsAll(Arrays.asList("2023年05月12日", "市第一人民医院")));
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        MyGalleryUrlActivity gallery = next(MyGalleryUrlActivity.class);
        // Grid child 2 opens the gallery titled 2/3, and the gallery's url list holds that picture
        // at index 1.
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        assertEquals(server.baseUrl() + "files/img_r903_2.png",
                gallery.getIntent().getStringArrayListExtra("image_urls").get(1));
    }

    @Test
    public void loggedInShowsMyReports() {
        TestHelp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView reportNums = (TextView) main.findViewById(R.id.reportNums);
        // Counts come from the server, so the test waits for the normal count before reading the
        // others. Three normal and one image report match the ids the list test expects.
        waitFor(() -> reportNums.getText().toString().equals("3"));
        assertEquals("1", ((TextView) main.findViewById(R.id.imgReportNums)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.result_content)).getText().toString().startsWith("本次体检共检查"));
        // The expected title ends with four spaces, which the assertion keeps.
        assertEquals("2023年04月体检结果综述    ", ((TextView) main.findViewById(R.id.result)).getText().toString());

        // normal reports -> the newest -> its header, tabs and compare
        main.findViewById(R.id.reportnomal).performClick();
        ReportListActivity list = next(ReportListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // performItemClick with a null view still fires the list's item listener for position 0,
        // the newest report in the list's order.
        rows.performItemClick(null, 0, 0);
        ReportDetailActivity detail = next(ReportDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "数据对比") != null);
        // The message argument prints every text found, which shows what the header held when the
        // check fails.
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("张伟", "男", "37", "报告编号：r013", "体检日期：2023年04月20日")));
        // details: only the out-of-range result reads 异常
        TestHelp.tap(root, "详细结果");
        waitFor(() -> texts(root).contains("一般检查"));
        // The label is GONE for a result within range and VISIBLE only for the out-of-range one.
        assertEquals(View.GONE, isNormalLabel(root, "红细胞计数").getVisibility());
        assertEquals(View.VISIBLE, isNormalLabel(root, "白细胞计数").getVisibility());
        TestHelp.tap(root, "数据对比");
        waitFor(() -> find(root, "2023-04-20") != null);
        assertTrue(texts(root).containsAll(Arrays.asList("2022-04-15", "2021-04-08")));

        // image reports -> the one report -> its pictures
        main.findViewById(R.id.reportimg).performClick();
        ListView imageRows = (ListView) next(ReportListActivity.class).findViewById(R.id.list);
        waitFor(() -> imageRows.getAdapter().getCount() == 1);
        imageRows.performItemClick(null, 0, 0);
        ExampleImgReportActivity images = next(ExampleImgReportActivity.class);
        GridView grid = (GridView) images.findViewById(R.id.grid);
        // The user's image report has three pictures, counted from the adapter.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertTrue(texts(images.getWindow().getDecorView()).containsAll(Arrays.asList("张伟", "社区卫生服务中心")));
    }

    /** The 异常 label of the result row with this name. */
    private static View isNormalLabel(View v, String name) {
        // A matching name view leads two parents up to its row, where the label is looked up. This
        // assumes the name sits exactly two levels below the row's root.
        if (v.getId() == R.id.item_name && ((TextView) v).getText().toString().contains(name)) {
            return ((View) v.getParent().getParent()).findViewById(R.id.item_isnormal);
        }
        // Otherwise the search goes depth-first and returns the first match, or null when no row
        // carries the name.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = isNormalLabel(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
