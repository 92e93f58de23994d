/*
 * Tests the message centre with a reset server and a logged-in user. openMessagesAndShare enters
 * from the My tab, checks the newest-first order and both row kinds (H5 rows put their title in
 * R.id.title, text rows in R.id.text_title), then opens one of each and the share chooser. The
 * other two tests edit the server's messages array in place before starting the screen directly.
 * One grows it to 18 messages and fails one page request; the other sets four timestamps to check
 * that only the first row of each day shows its date label.
 */
package com.galnelor.aino.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MessageCenterActivity;
import com.galnelor.aino.activity.MessageCenterDetailActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.view.listview.MyListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.tapRow;
import static com.galnelor.aino.TestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My tab → message centre (newest first, a date label per day) → an H5 message, a text message and its share. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        TestHelp.login();
    }

    @Test
    public void openMessagesAndShare() {
        MainActivity main = ListHelp.myTab();
        main.findViewById(R.id.sysmsg).performClick();
        MessageCenterActivity center = TestHelp.next(MessageCenterActivity.class);
        MyListView pull = (MyListView) center.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        // The seed holds six messages, all on one page.
        TestHelp.waitFor(() -> rows(list) == 6);
        assertEquals("五一体检节开始啦", text(row(list, 0), R.id.title));
        assertEquals("体检报告解读服务上线", text(row(list, 1), R.id.text_title));
        assertEquals("欢迎使用安心体检", text(row(list, 5), R.id.text_title));

        // an H5 message opens its page
        tapRow(list, 0);
        // The start of the next activity can come after the tap returns, so the test polls with
        // peek, which does not consume the intent that next takes.
        TestHelp.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        MyWebview web = TestHelp.next(MyWebview.class);
        assertEquals(server.baseUrl() + "h5/message/mc1", web.getIntent().getStringExtra("url"));
        assertEquals("五一体检节开始啦", web.getIntent().getStringExtra("titleTag"));

        // a text message opens the detail; its share icon fetches the message's link and opens the chooser
        tapRow(list, 1);
        TestHelp.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        MessageCenterDetailActivity detail = TestHelp.next(MessageCenterDetailActivity.class);
        assertEquals("体检报告解读服务上线", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // Compared with the server's seed text instead of a copied literal, so the detail must
        // show the whole content as served.
        assertEquals(server.state().getAsJsonArray("messages").get(1).getAsJsonObject().get("content").getAsString(),
                ((TextView) detail.findViewById(R.id.text)).getText().toString());
        View share = detail.findViewById(R.id.top_right_image);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        TestHelp.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        JsonObject message = server.state().getAsJsonArray("messages").get(1).getAsJsonObject();
        // The shared text is the message's shareText, a space, then its shareUrl, both fetched
        // when the share icon is tapped.
        assertEquals(message.get("shareText").getAsString() + " " + message.get("shareUrl").getAsString(), ListHelp.shared(chooser));
    }

    @Test
    public void failedOlderPageIsAskedForAgain() {
        JsonArray messages = server.state().getAsJsonArray("messages");
        // 6 seeds plus 12 copies make 18. Copies cycle through the seeds with i % 6 and each gets
        // a new contentId and a createTime one day (86400 s) earlier than the copy before,
        // starting from 1600000000.
        for (int i = 0; i < 12; i++) {
            JsonObject m = messages.get(i % 6).getAsJsonObject().deepCopy();
            m.addProperty("contentId", "more" + i);
            m.addProperty("createTime", String.valueOf(1600000000 - i * 86400));
            messages.add(m);
        }
        MessageCenterActivity.startActivity(RuntimeEnvironment.getApplication());
        MessageCenterActivity center = TestHelp.next(MessageCenterActivity.class);
        MyListView pull = (MyListView) center.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        TestHelp.waitFor(() -> rows(list) == 15);
        // the second page fails once; the next load-more asks for it again
        server.failNext("account/messageList");
        TestHelp.scrollToEnd(pull);
        TestHelp.waitFor(() -> "服务器繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        TestHelp.scrollToEnd(pull);
        TestHelp.waitFor(() -> rows(list) == 18);
    }

    @Test
    public void oneDateLabelPerDay() {
        // late and early today, late yesterday, yesterday's date a year before
        Calendar c = Calendar.getInstance();
        // Today at 23:50, with the current seconds kept. 23 h 40 min earlier gives 00:10 today,
        // and 11 min before that gives 23:59 yesterday; yearBefore is that same moment one year
        // earlier.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 50);
        long lateToday = c.getTimeInMillis() / 1000;
        long earlyToday = lateToday - (23 * 60 + 40) * 60;
        long lateYesterday = earlyToday - 11 * 60;
        c.setTimeInMillis(lateYesterday * 1000);
        c.add(Calendar.YEAR, -1);
        long yearBefore = c.getTimeInMillis() / 1000;
        JsonArray messages = server.state().getAsJsonArray("messages");
        // Assigned out of order, so the list has to sort them itself; the messages after the
        // fourth are removed.
        long[] times = {earlyToday, yearBefore, lateToday, lateYesterday};
        for (int i = 0; i < 4; i++) messages.get(i).getAsJsonObject().addProperty("createTime", String.valueOf(times[i]));
        while (messages.size() > 4) messages.remove(4);

        MessageCenterActivity.startActivity(RuntimeEnvironment.getApplication());
        MessageCenterActivity center = TestHelp.next(MessageCenterActivity.class);
        MyListView pull = (MyListView) center.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        TestHelp.waitFor(() -> rows(list) == 4);
        // earlyToday shares its day with lateToday, so its label is GONE. yearBefore has the same
        // month and day as lateYesterday but another year, so it gets its own label even though
        // the text is the same.
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        long[] newestFirst = {lateToday, earlyToday, lateYesterday, yearBefore};
        // Uses the default time zone, as the Calendar above does, so the expected day matches the
        // day the times were built on.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) row(list, i).findViewById(R.id.time);
            assertEquals("row " + i, shown[i], label.getVisibility());
            assertEquals(day.format(newestFirst[i] * 1000), label.getText().toString());
        }
    }
}
