/*
 * Exercises the Found tab's entries from a real home screen. setUp runs the launcher so the wiki
 * lists load, takes the home screen it opens and switches to the Found tab; every test starts
 * there. Each test taps an entry, takes the next screen and checks what it shows; some then follow
 * a row into a detail. Server state is read back through collects() and wikiId(). rows() and
 * clickRow() work on the laid-out children of a list, and findWebView() searches the view tree for
 * the web view.
 */
package com.galnelor.aino.found;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.BodyActivity;
import com.galnelor.aino.activity.DoctorOnlineActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.ToolListActivity;
import com.galnelor.aino.activity.WelcomeActivity;
import com.galnelor.aino.activity.WikiActivity;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.activity.WikiListActivity;
import com.galnelor.aino.view.CircleMenuLayout;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Found tab's jobs: expert consultation, wiki (circle menu → list → detail, collect), body parts
 * and tools, driven from the home screen against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {

    private StubServer server;
    /**
     * Set in setUp and already on the Found tab when each test begins.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // the launcher loads the wiki lists, then (guide seen) opens the home screen; Found is tab 2
        WelcomeActivity.UserGuideUtil.updateUserGuideShowed(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestHelp.waitFor(welcome::isFinishing);
        main = TestHelp.next(MainActivity.class);
        main.findViewById(R.id.tab_wiki).performClick();
    }

    @Test
    public void expertConsultation() {
        main.findViewById(R.id.expert_consultation_layout).performClick();
        DoctorOnlineActivity doctor = TestHelp.next(DoctorOnlineActivity.class);
        assertEquals("专家咨询", ((TextView) doctor.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void wikiTypeListDetailAndCollect() {
        // Login is needed because collecting and uncollecting change the logged-in user's collects
        // on the server.
        TestHelp.login();
        main.findViewById(R.id.physcal_wiki).performClick();
        WikiActivity wiki = TestHelp.next(WikiActivity.class);
        CircleMenuLayout menu = (CircleMenuLayout) wiki.findViewById(R.id.id_menulayout);
        // the centre button, then the 17 types of the wikilist asset
        assertEquals(18, menu.getChildCount());
        assertEquals("血常规", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("常见疾病", ((TextView) menu.getChildAt(17)).getText().toString());

        // Child 4 is the fourth type, since child 0 is the centre button; its list is titled as
        // asserted below.
        menu.getChildAt(4).performClick();
        WikiListActivity list = TestHelp.next(WikiListActivity.class);
        assertEquals("血脂", text(list, R.id.title));
        assertEquals("血脂检查反映血液中脂类的含量，是评估心脑血管疾病风险的重要依据。", text(list, R.id.introduce));
        // sorted by pinyin
        assertEquals(Arrays.asList("低密度脂蛋白胆固醇", "甘油三酯", "高密度脂蛋白胆固醇", "总胆固醇"), rows(list.findViewById(R.id.pull_scrollview)));

        clickRow(list.findViewById(R.id.pull_scrollview), "总胆固醇");
        WikiDetailActivity detail = TestHelp.next(WikiDetailActivity.class);
        TestHelp.waitFor(() -> "总胆固醇".equals(text(detail, R.id.title)));
        List<String> shown = TestHelp.texts(detail.findViewById(R.id.content));
        assertTrue(shown.toString(), shown.contains("参考值") && shown.contains("简介"));
        // The label reads as not collected before the first tap.
        assertEquals("收藏", text(detail, R.id.top_right_text));

        // top_right toggles the collect; the label changes only after the server answers, so it is
        // awaited.
        detail.findViewById(R.id.top_right).performClick();
        TestHelp.waitFor(() -> "已收藏".equals(text(detail, R.id.top_right_text)));
        // The id is looked up by name in the server's wiki array, because the user's collects hold
        // ids, not names.
        String id = wikiId("总胆固醇");
        assertTrue(collects().contains(id));

        detail.findViewById(R.id.top_right).performClick();
        TestHelp.waitFor(() -> "收藏".equals(text(detail, R.id.top_right_text)));
        assertFalse(collects().contains(id));
    }

    @Test
    public void bodyPartListDetail() {
        main.findViewById(R.id.disease).performClick();
        BodyActivity body = TestHelp.next(BodyActivity.class);
        assertEquals(Arrays.asList("头部", "胸部", "腹部", "四肢"), rows(body.findViewById(R.id.list)));

        clickRow(body.findViewById(R.id.list), "头部");
        WikiListActivity list = TestHelp.next(WikiListActivity.class);
        assertEquals("头部", text(list, R.id.title));
        List<String> names = rows(list.findViewById(R.id.pull_scrollview));
        // The first name shown is tapped, whatever it is, so the test does not rely on the body
        // part list's contents.
        clickRow(list.findViewById(R.id.pull_scrollview), names.get(0));
        WikiDetailActivity detail = TestHelp.next(WikiDetailActivity.class);
        TestHelp.waitFor(() -> names.get(0).equals(text(detail, R.id.title)));
        assertFalse(TestHelp.texts(detail.findViewById(R.id.content)).isEmpty());
    }

    @Test
    public void toolsOpenInWebView() {
        TextView preview = (TextView) main.findViewById(R.id.healthyknlist);
        // The home preview shows two tool names joined by a newline, while the full list holds
        // three.
        TestHelp.waitFor(() -> "BMI计算器\n腰臀比计算".equals(preview.getText().toString()));

        main.findViewById(R.id.healthyknowledge).performClick();
        ToolListActivity tools = TestHelp.next(ToolListActivity.class);
        TestHelp.waitFor(() -> rows(tools.findViewById(R.id.list)).size() == 3);
        assertEquals(Arrays.asList("BMI计算器", "腰臀比计算", "基础代谢计算"), rows(tools.findViewById(R.id.list)));

        clickRow(tools.findViewById(R.id.list), "腰臀比计算");
        MyWebview web = TestHelp.next(MyWebview.class);
        // The web view is expected to have loaded the server's base URL plus the tool's path.
        assertEquals(server.baseUrl() + "h5/tool/whr", shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    // ---- helpers ----

    private List<String> collects() {
        List<String> ids = new ArrayList<>();
        // The user's collected wiki ids as the server now holds them.
        for (JsonElement e : server.user("13800000000").getAsJsonArray("collects")) ids.add(e.getAsString());
        return ids;
    }

    private String wikiId(String name) {
        for (JsonElement e : server.state().getAsJsonArray("wiki")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsString();
        }
        // Returns null when no wiki has that name, and a collects list never contains null.
        return null;
    }

    /** The pull-to-refresh list's inner ListView. */
    private static ListView listOf(View pullList) {
        return ((PullToRefreshListView) pullList).getRefreshableView();
    }

    /** Names shown in the list's item rows, top to bottom. */
    private static List<String> rows(View pullList) {
        ListView lv = listOf(pullList);
        TestHelp.waitFor(() -> true);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // pos is the adapter position. Example: with one header, four items and one footer all
            // visible from 0, positions 0 and 5 are skipped and the four item rows are read.
            int pos = lv.getFirstVisiblePosition() + i;
            if (pos < lv.getHeaderViewsCount() || pos >= lv.getCount() - lv.getFooterViewsCount()) continue;
            out.addAll(TestHelp.texts(lv.getChildAt(i)));
        }
        return out;
    }

    /** Taps the row that shows the text. */
    private static void clickRow(View pullList, String text) {
        ListView lv = listOf(pullList);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (TestHelp.texts(lv.getChildAt(i)).contains(text)) {
                int pos = lv.getFirstVisiblePosition() + i;
                // The adapter position and item id are passed so the click listener gets the same
                // arguments as from a real tap.
                lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
                return;
            }
        }
        // Only laid-out rows are searched, so a row scrolled off screen also ends here.
        throw new AssertionError("no row " + text);
    }

    private static WebView findWebView(View v) {
        // Depth first: the first web view found in child order is returned.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
