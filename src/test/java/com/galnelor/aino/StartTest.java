/*
 * Drives a first install from the manifest's launcher entry, through the guide's pages, to the
 * home screen, then launches again to check that the guide is skipped. Each home tab is checked
 * against data from the stub server, which setUp resets, so the events array read from
 * server.state() matches what the app fetched. The second launch must come after the guide's start
 * button in the same test: that tap is what makes the next launch open MainActivity directly.
 * Every wait goes through TestHelp.waitFor, which keeps running the main looper so answers from
 * other threads get delivered.
 */
package com.galnelor.aino;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnelor.aino.activity.GuideActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.view.MyViewFlow;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.texts;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher, the guide on a first run, then the home screen's four tabs with
 * what the server sent; a later run goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept so the test can read the same data the app was served, such as the events array.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        // Restores the seeded data, so the counts and texts asserted below do not depend on what
        // earlier tests changed.
        server.reset();
    }

    @Test
    public void firstRunGuideThenHomeLaterRunsHome() throws Exception {
        Activity welcome = launch();
        // Once the launcher is finishing, it has already asked for the next screen, so next can
        // pick up that intent.
        waitFor(welcome::isFinishing);
        GuideActivity guide = next(GuideActivity.class);

        // swipe to the last page and tap the start button there
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // A pager of n pages needs n - 1 left swipes from page 0; with four pages that is three
        // swipes, and the assert checks the last index, 3.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) TestHelp.swipeLeft(pager);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        TestHelp.tap(pager, "立即体验");
        MainActivity main = next(MainActivity.class);
        View root = main.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("报告", "体检", "发现", "我的")));

        // Report: the banners and the example report's summary
        MyViewFlow banners = (MyViewFlow) main.findViewById(R.id.banner_viewpager);
        TextView summary = (TextView) main.findViewById(R.id.result_content);
        // The banners and the summary both come from server answers, so they are polled together
        // instead of being read once.
        waitFor(() -> banners.getViewsCount() == 3 && summary.getText().length() > 0);
        assertTrue(summary.getText().toString().startsWith("本次体检共检查21项"));
        // Examination: no location fix, so after 3 s the recommended centre and its hot packages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView centre = (TextView) main.findViewById(R.id.center_name);
        GridView hot = (GridView) main.findViewById(R.id.gridview);
        waitFor(() -> centre.getVisibility() == View.VISIBLE && hot.getAdapter().getCount() > 0);
        assertEquals("安心体检中心(朝阳门店)", centre.getText().toString());
        // Found: the first two tools; My: the open events
        waitFor(() -> "BMI计算器\n腰臀比计算".equals(text(main, R.id.healthyknlist)));
        int open = 0;
        // The expected count is taken from the server's own events instead of being fixed: an
        // event is open when its isEnd is the string "0". For example, 17 events with 2 ended
        // would give "15个活动".
        for (JsonElement e : server.state().getAsJsonArray("events")) {
            open += "0".equals(e.getAsJsonObject().get("isEnd").getAsString()) ? 1 : 0;
        }
        String events = open + "个活动";
        waitFor(() -> events.equals(text(main, R.id.hot_number)));

        // the guide has been seen: the launcher opens the home screen at once
        Activity again = launch();
        waitFor(again::isFinishing);
        next(MainActivity.class);
    }

    /** The MAIN/LAUNCHER activity of the manifest, started. */
    private static Activity launch() throws Exception {
        // The intent is limited to this app's package, so only its own MAIN/LAUNCHER entry
        // resolves. The first match is taken and its class is loaded by name, so the test does not
        // depend on which activity the manifest declares. setup takes it through create, start and
        // resume.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

}
