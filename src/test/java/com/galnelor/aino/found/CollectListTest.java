/*
 * Drives the favourites screen through one whole run. Opened while logged out, it leads to the
 * login screen. After logging in, it lists the seeded collected wiki names. A row swiped open and
 * deleted while offline stays in the list; deleted online, it leaves both the list and the
 * server's collects. The remaining row then opens its wiki detail. names() reads the name views of
 * the laid-out rows after the header, so it only sees rows on screen.
 */
package com.galnelor.aino.found;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.CollectListActivity;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.view.SwipeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Favourites: opened by intent (logged out: login), the user's collected wiki names; a row swiped
 * open and deleted leaves the list and the server; a row opens its wiki detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectListTest {

    /**
     * Shared stub server, reset before the test; its user's collects are read and changed
     * directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void listDeleteAndOpen() {
        // A bare activity serves as the caller, because CollectListActivity.startActivity starts
        // from a given activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CollectListActivity.startActivity(caller);
        TestHelp.next(LoginActivity.class);

        TestHelp.login();
        CollectListActivity.startActivity(caller);
        CollectListActivity collects = TestHelp.next(CollectListActivity.class);
        ListView list = ((PullToRefreshListView) collects.findViewById(R.id.list)).getRefreshableView();
        // seeded: w101 白细胞计数, w142 空腹血糖
        TestHelp.waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("白细胞计数", "空腹血糖"), names(list));

        // swipe the last row left, then tap its delete button
        View row = list.getChildAt(list.getHeaderViewsCount() + 1);
        TestHelp.swipeLeft(row);
        SwipeView swipe = (SwipeView) row.findViewById(R.id.swipeview);
        assertEquals(SwipeView.SwipeStatus.Open, swipe.getSwipeStatus());
        // without a network the answer is not taken: the row stays
        TestHelp.online(false);
        row.findViewById(R.id.delete).performClick();
        String none = collects.getString(R.string.network_none);
        TestHelp.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, TestHelp.rows(list));
        TestHelp.online(true);
        // w142 is added a second time, making the collects w101, w142, w142. The final check that
        // they equal only w101 shows that one delete removes every copy.
        server.user("13800000000").getAsJsonArray("collects").add("w142");
        row.findViewById(R.id.delete).performClick();
        // Headers plus footers plus 1 means exactly one item row is left.
        TestHelp.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1
                && names(list).equals(Arrays.asList("白细胞计数"))
                && server.user("13800000000").get("collects").toString().equals("[\"w101\"]"));

        // one tap on the row left opens its wiki detail
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_content).performClick();
        WikiDetailActivity detail = TestHelp.next(WikiDetailActivity.class);
        TestHelp.waitFor(() -> TestHelp.texts(detail.findViewById(R.id.title)).contains("白细胞计数"));
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Children start after the header; a child without a name view, such as a footer, is
        // skipped by the null check.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) out.addAll(TestHelp.texts(name));
        }
        return out;
    }
}
