/*
 * Checks the smaller screens by reaching each one from its caller through clicks, then asserting
 * on the title, rows or intent it produces. TestHelp.next hands back the activity that the last
 * click started. home() runs the launcher and returns the home screen, and openWiki() and
 * profile() build on it. The stub server is reset before each test, and its state is read back
 * where a screen shows server data. rowText and pictures read list and grid adapters directly, so
 * they do not depend on which rows are laid out.
 */
package com.galnelor.aino.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.view.listview.MyListView;
import com.google.gson.JsonElement;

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

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens written for the start, each opened from its caller as a user would, with what it shows
 * or sends. The fuller jobs behind them are in the area tests (found, login, order, report).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Shared stub server; the reset in setUp restores its seeded state, so data one test changes
     * cannot leak into the next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void wikiBackControlCloses() {
        WikiActivity wiki = openWiki();
        View back = wiki.findViewById(R.id.title_menu);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The back control has to be visible before the click means anything; the test then only
        // requires that the screen starts finishing.
        back.performClick();
        assertTrue(wiki.isFinishing());
    }

    @Test
    public void wikiBodyEntryListsBodyParts() {
        openWiki().findViewById(R.id.top_right).performClick();
        BodyActivity body = next(BodyActivity.class);
        // Position 1 is the first body part, because rowText's list keeps its pull header at
        // position 0.
        assertEquals("头部", rowText(body.findViewById(R.id.list), 1, R.id.name));
    }

    @Test
    public void wikiSearchOpensServersDetail() {
        WikiActivity wiki = openWiki();
        ((EditText) wiki.findViewById(R.id.search_input)).setText("肌酐");
        ListView results = (ListView) wiki.findViewById(R.id.search_result_list);
        // A null view with position 0 taps the first result. The detail's title arrives from the
        // server later, which is why it is awaited rather than asserted.
        results.performItemClick(null, 0, 0);
        WikiDetailActivity detail = next(WikiDetailActivity.class);
        waitFor(() -> "肌酐".equals(text(detail, R.id.title)));
    }

    @Test
    public void centreListGroupsBySortName() {
        MainActivity main = home();
        main.findViewById(R.id.tab_book).performClick();
        main.findViewById(R.id.center_list).performClick();
        CenterListActivity centres = next(CenterListActivity.class);
        // The adapter lives on the ListView inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        ListView list = ((MyListView) centres.findViewById(R.id.list)).getRefreshableView();
        // More than four items must exist so that positions 1 to 4 can be read; position 0 is the
        // list's header.
        waitFor(() -> list.getAdapter().getCount() > 4);
        // a group label only above the first centre of each sortName
        List<String> labels = new ArrayList<>();
        // Each getView call with a null convertView inflates a fresh row. Rows 1 to 4 yield three
        // labels, so exactly two of those four centres share a sortName and the second of them
        // hides its label.
        for (int pos = 1; pos <= 4; pos++) {
            View row = list.getAdapter().getView(pos, null, list);
            if (row.findViewById(R.id.sort_name).getVisibility() == View.VISIBLE) {
                labels.add(((TextView) row.findViewById(R.id.sort_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("朝阳区", "海淀区", "大兴区"), labels);
    }

    @Test
    public void customPackageShowsServersQuestions() {
        MainActivity main = home();
        main.findViewById(R.id.tab_book).performClick();
        main.findViewById(R.id.config_packages).performClick();
        PackageCustomerActivity custom = next(PackageCustomerActivity.class);
        ListView list = ((MyListView) custom.findViewById(R.id.list)).getRefreshableView();
        List<JsonElement> questions = new ArrayList<>();
        // The expected questions come from the server's own seeded array, so the test follows that
        // data instead of hard-coded text.
        server.state().getAsJsonArray("customQuestions").forEach(questions::add);
        // At least, not exactly, because the adapter also counts the header row at position 0.
        waitFor(() -> list.getAdapter().getCount() >= questions.size());
        for (int i = 0; i < questions.size(); i++) {
            // Question i sits at list position i + 1 and is shown numbered from 1, so the first
            // question reads "1: " followed by its content.
            assertEquals((i + 1) + ": " + questions.get(i).getAsJsonObject().get("content").getAsString(),
                    rowText(custom.findViewById(R.id.list), i + 1, R.id.question_text));
        }
        // The next-step button stays disabled while no question has been answered.
        assertFalse(custom.findViewById(R.id.next_step).isEnabled());
    }

    @Test
    public void suggestionEntryOpensFeedback() {
        MainActivity main = home();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.suggestion).performClick();
        assertEquals("意见反馈", text(next(FeedbackActivity.class), R.id.title));
    }

    @Test
    public void profilePhoneRowOpensChangePhone() {
        profile().findViewById(R.id.phone).performClick();
        assertEquals("修改手机号", text(next(UserInfoModifyPhone1Activity.class), R.id.title));
    }

    @Test
    public void profilePasswordRowOpensChangePassword() {
        profile().findViewById(R.id.changepassword).performClick();
        assertEquals("修改密码", text(next(UserInfoModifyPasswordActivity.class), R.id.title));
    }

    @Test
    public void reportPictureOpensGalleryAtIt() {
        TestHelp.login();
        home().findViewById(R.id.reportimg).performClick();
        ReportListActivity reports = next(ReportListActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.list);
        // It waits on laid-out children rather than the adapter count, because the tap below
        // passes child 0 as the clicked view.
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ExampleImgReportActivity images = next(ExampleImgReportActivity.class);
        GridView grid = (GridView) images.findViewById(R.id.grid);
        // It waits for two pictures and for every adapter item to have a child view, so that the
        // last child really is the last picture. The gallery title is position over count, so
        // tapping the second of two pictures gives "2/2".
        waitFor(() -> pictures(grid) == 2 && grid.getChildCount() == grid.getAdapter().getCount());
        // the last picture of the grid
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image).performClick();
        MyGalleryUrlActivity gallery = next(MyGalleryUrlActivity.class);
        assertEquals("2/2", text(gallery, R.id.title));
    }

    @Test
    public void shareScreenSharesThroughChooser() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.test).performClick();
        next(UmengShareAvtivity.class).findViewById(R.id.share).performClick();
        // The share button starts a chooser; the intent that actually sends the text travels
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("健康体检，您身边的健康服务专家 http://example.com/appdownload.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addReportOpensImageReportToUpload() {
        TestHelp.login();
        MainActivity main = home();
        // The add control is expected to be visible for a logged-in user before it is clicked.
        View add = main.findViewById(R.id.addreport);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        ExampleImgReportActivity upload = next(ExampleImgReportActivity.class);
        // upload mode: nothing loaded, an empty form
        assertEquals(0, pictures((GridView) upload.findViewById(R.id.grid)));
        assertEquals("", text(upload, R.id.member_edit));
    }

    // ---- helpers ----

    /** The launcher (guide seen) loads the wiki lists and opens the home screen. */
    private static MainActivity home() {
        // With the guide recorded as shown, the launcher goes on to the home screen, which is the
        // path the docstring describes.
        WelcomeActivity.UserGuideUtil.updateUserGuideShowed(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The launcher finishes only after its loading, so the home screen is taken only once the
        // welcome screen is finishing.
        waitFor(welcome::isFinishing);
        return next(MainActivity.class);
    }

    /** Found tab → the wiki entry. */
    private static WikiActivity openWiki() {
        MainActivity main = home();
        main.findViewById(R.id.tab_wiki).performClick();
        main.findViewById(R.id.physcal_wiki).performClick();
        return next(WikiActivity.class);
    }

    /** My tab → the logged-in user's header → the profile screen. */
    private static UserInfoActivity profile() {
        // Login has to come before home(), so that the My tab shows the logged-in header that
        // leads to the profile.
        TestHelp.login();
        MainActivity main = home();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.head_image).performClick();
        return next(UserInfoActivity.class);
    }

    /** Pictures in an image report's grid (a null entry is its add cell). */
    private static int pictures(GridView grid) {
        // Example: an adapter holding picture, picture, null counts 2; the null add cell is
        // skipped.
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            n += grid.getAdapter().getItem(i) != null ? 1 : 0;
        }
        return n;
    }

    /** A text of the pull-to-refresh list's row at the position (0 is the pull header). */
    private static String rowText(View pullList, int position, int id) {
        // The view passed in must be a MyListView, or the cast fails.
        ListView lv = ((MyListView) pullList).getRefreshableView();
        // A fresh row is inflated from the adapter at that position, so rows scrolled off screen
        // can be read too.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }
}
