/*
 * Runs the feedback flow from the home screen's My tab for a logged-in user. Whitespace-only text
 * is refused with a toast, and nothing reaches the server's feedback array. Real text is stored
 * with the user's uid, the screen finishes, and a success toast shows.
 */
package com.galnelor.aino.found;

import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.FeedbackActivity;
import com.galnelor.aino.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Feedback: My tab → suggestion → an empty text is refused, a text reaches the server and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void emptyRefusedTextSent() {
        StubServer server = TestHelp.server();
        server.reset();
        TestHelp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.suggestion).performClick();
        FeedbackActivity feedback = TestHelp.next(FeedbackActivity.class);

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("  ");
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The stored feedback array is still empty, so the refused text never reached the server.
        assertEquals(0, server.state().getAsJsonArray("feedback").size());

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("预约页面希望能显示地图");
        feedback.findViewById(R.id.feedback_send).performClick();
        // Sending is asynchronous, so the screen's finishing is awaited before the toast and the
        // stored entry are checked.
        TestHelp.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("预约页面希望能显示地图", kept.get("content").getAsString());
        // The stored uid is the one the stub server gives the user that TestHelp.login signed in.
        assertEquals("1001", kept.get("uid").getAsString());
    }
}
