/*
 * Opens the recommend-friends screen from the My tab without logging in, then checks the version
 * line. It also checks that the top-right button starts a chooser wrapping a plain-text send
 * intent, whose text is the subject followed by a fixed phrase and the download link.
 */
package com.galnelor.aino.user;

import android.content.Intent;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galnelor.aino.TestHelp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommend friends: the share chooser with the download link, and the version line. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Only the server reset is needed, since no user is logged in.
        TestHelp.server().reset();
    }

    @Test
    public void shareDownloadLinkAndVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.commdfriend).performClick();
        SettingsActivity settings = next(SettingsActivity.class);
        assertEquals("当前版本：1.0.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());

        settings.findViewById(R.id.top_right_image).performClick();
        // The share is read as the next started activity, which must be the chooser rather than
        // the send intent itself.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String subject = send.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject's exact value is not fixed here: it must be non-empty and must open the
        // shared text.
        assertFalse(subject.isEmpty());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).equals(subject + "，您身边的健康服务专家 http://203.0.113.10/appdownload.html"));
    }
}
