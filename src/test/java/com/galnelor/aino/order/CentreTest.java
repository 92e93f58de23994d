/*
 * Drives the Examination tab of MainActivity against the stub server. With GPS on and a location
 * simulated, it waits for the recommended centre and its packages, opens the centre list, picks
 * the nearest centre, and checks that the tab updates after a pause and resume. The other tests go
 * without a location through Drive.examinationTab, which waits out the locating timeout. One of
 * them first clears every centre's recommend flag on the server, to show that the app then takes
 * the first centre it stored.
 */
package com.galnelor.aino.order;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.CenterListActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.bean.Center;
import com.google.gson.JsonElement;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.list;
import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.tapRow;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.order.Drive.examinationTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Examination tab: locating, the recommended centre, changing it, and the centre's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    /**
     * Reset before each test, since one test edits the centres' recommend flags.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void locatesShowsRecommendedCentreAndChangesIt() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabled before setup, so the provider is already on when the activity is created.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_book).performClick();

        // a fix beside the Zhongguancun centre
        shadowOf(manager).simulateLocation(TestHelp.location(39.9830, 116.3160));

        final TextView name = (TextView) main.findViewById(R.id.center_name);
        final GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Both the name and the grid come from server answers, so the test waits until the name
        // shows and the grid has items.
        waitFor(() -> name.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
        // Even with a location beside Zhongguancun, the recommended Chaoyang centre is shown
        // rather than the nearest one.
        assertEquals("安心体检中心(朝阳门店)", name.getText().toString());
        SimpleDraweeView logo = (SimpleDraweeView) main.findViewById(R.id.center_logo);
        // The logo request carries the server's base URL followed by the centre's file path.
        assertTrue(logo.getController().toString().contains(server.baseUrl() + "files/center_c1.png"));
        assertEquals(4, grid.getAdapter().getCount());

        name.performClick();
        CenterListActivity centres = next(CenterListActivity.class);
        final ListView list = list(centres.getWindow().getDecorView(), R.id.list);
        // The list holds all four centres once the answer is in.
        waitFor(() -> rows(list) == 4);
        // nearest first: the Zhongguancun centre
        assertEquals("安心体检中心(中关村店)", text(row(list, 0), R.id.name));
        tapRow(list, 0);
        // Tapping a row picks that centre and closes the list.
        assertTrue(centres.isFinishing());

        // A pause and resume make the tab pick up the centre chosen on the list; its packages then
        // reload to that centre's two.
        controller.pause().resume();
        assertEquals("安心体检中心(中关村店)", name.getText().toString());
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("入职体检套餐", text(grid.getAdapter().getView(0, null, grid), R.id.name));
    }

    @Test
    public void withNoneRecommendedTheFirstCentreIsTaken() {
        // Clearing recommend on every seeded centre before the app starts forces the path with no
        // recommended centre.
        for (JsonElement c : server.state().getAsJsonArray("centers")) c.getAsJsonObject().addProperty("recommend", false);
        // no fix: the centres are asked for after the 3 s timeout; the nearest comes first
        MainActivity main = examinationTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_name).getVisibility());
        // With no recommendation, the name shown is that of the first centre the app stored
        // locally.
        assertEquals(new StorageUtil<>(Center.class, RuntimeEnvironment.getApplication()).getItems().get(0).cName, text(main, R.id.center_name));
    }

    @Test
    public void featuresAndPrecautionsOpenTheCentrePages() {
        // no fix: the centres are asked for after the 3 s timeout
        MainActivity main = examinationTab();
        // Without a location, the recommended Chaoyang centre is still found.
        assertEquals("安心体检中心(朝阳门店)", text(main, R.id.center_name));

        main.findViewById(R.id.recommend).performClick();
        MyWebview page = next(MyWebview.class);
        // The feature page URL is the base URL followed by the path for centre c1.
        assertEquals(server.baseUrl() + "h5/center/c1/feature", shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl());

        main.findViewById(R.id.precautions).performClick();
        page = next(MyWebview.class);
        // Precautions loads the attention page of the same centre.
        assertEquals(server.baseUrl() + "h5/center/c1/attention", shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl());
    }
}
