/*
 * Logs in, opens the hot events list from the My tab and pages through all 17 events, 15 then 2.
 * Tapping the ended last row only shows a toast and starts nothing. Tapping the open first row
 * opens the in-app web page, with a URL built from the server's base URL, the event's path, the
 * user's uid and the token stored at login.
 */
package com.galnelor.aino.account;

import android.webkit.WebView;
import android.widget.ListView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.HotEventActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.view.listview.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.scrollToEnd;
import static com.galnelor.aino.TestHelp.tapRow;
import static com.galnelor.aino.TestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My tab → hot events (pages of 15) → an open event's page with uid and token; an ended one says so. */
@RunWith(RobolectricTestRunner.class)
public class HotEventTest {

    @Test
    public void openAnEventPage() {
        StubServer server = TestHelp.server();
        server.reset();
        // The user is kept for the token that must appear in the page URL.
        User user = TestHelp.login();
        MainActivity main = ListHelp.myTab();
        main.findViewById(R.id.user_hotevent).performClick();
        HotEventActivity events = TestHelp.next(HotEventActivity.class);

        MyListView pull = (MyListView) events.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        TestHelp.waitFor(() -> rows(list) == 15);
        assertEquals("会员积分兑换", text(row(list, 0), R.id.title));
        scrollToEnd(pull);
        TestHelp.waitFor(() -> rows(list) == 17);
        // Row 16 is the last of the 17, reached only after the second page loaded.
        assertEquals("新年健康跑", text(row(list, 16), R.id.title));

        // an ended event only says so
        tapRow(list, 16);
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        // peek leaves the queue untouched, so if this passes, the next started activity taken
        // below is the one from the second tap.
        assertNull(shadowOf(events).peekNextStartedActivity());

        // an open one opens its page for this user
        tapRow(list, 0);
        MyWebview web = TestHelp.next(MyWebview.class);
        // 1001 is the seeded user's uid as the server gives it; the token comes from the login at
        // the start of this test.
        String url = server.baseUrl() + "h5/event/e17?uid=1001&token=" + user.token;
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.h5_webview)).getLastLoadedUrl());
        assertEquals("会员积分兑换", web.getIntent().getStringExtra("titleTag"));
    }
}
