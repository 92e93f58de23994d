/*
 * Sends JPush broadcasts to the app in Robolectric and checks what the receiver does with each
 * action and payload. setUp resets the stub server and registers the device notification sound
 * with ShadowMediaPlayer. It also records every player created, so tests can count sounds. Each
 * test calls push with an action, the JSON extra and an optional alert, then checks stored
 * SystemMessage items, badge broadcasts, vibration, sound and the activities started. started
 * drains those activities in start order and compares them with expected classes. The process
 * state is changed through the ActivityManager shadow to cover the foreground, background and
 * not-running cases.
 */
package com.galnelor.aino.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.account.ListHelp;
import com.galnelor.aino.activity.JpushFloatActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MessageCenterActivity;
import com.galnelor.aino.activity.MessageCenterDetailActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.WelcomeActivity;
import com.galnelor.aino.bean.Settings;
import com.galnelor.aino.bean.SystemMessage;
import com.galnelor.aino.bean.User;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JpushReceiver as the push service drives it: save, notification open, popup, rich push; the payload branches. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A type 2 payload with aid mc2, contentType 1 and share 1. It is reused by most tests, and
     * the detail screens opened for it show the stub server's message mc2.
     */
    static final String TEXT_MESSAGE = "{\"type\":\"2\",\"aid\":\"mc2\",\"contentType\":\"1\",\"share\":\"1\",\"title\":\"体检报告解读服务上线\"}";

    private StubServer server;
    private Application app;
    /**
     * Filled by the create listener set in setUp. Each sound the receiver starts adds one player,
     * which is how tests count sounds.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // A static field keeps its value across tests in the same process, so it is set to false
        // before each one.
        MainActivity.isDisplay = false;
        // the device's notification sound, at a volume that plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
    }

    @Test
    public void typeTwoMessageIsSaved() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, TEXT_MESSAGE, null);
        StorageUtil<SystemMessage> stored = new StorageUtil<>(SystemMessage.class, app);
        assertEquals(1, stored.getItems().size());
        // Each saved message sends a badge broadcast whose count is the number of stored messages:
        // 1 here, and 2 after the second push.
        assertEquals(1, lastBadge().getIntExtra("badge_count", -1));
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibrator shadow records the pattern as 100, 400, 100, 400 ms.
        assertArrayEquals(new long[]{100, 400, 100, 400}, vibrator.getPattern());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        // sound and vibration off in the settings: still saved and counted, silent and still
        StorageUtil<Settings> settings = new StorageUtil<>(Settings.class, app);
        Settings s = settings.getItem();
        s.sound = Settings.close;
        s.vibration = Settings.close;
        settings.save(s);
        // Clears the recorded pattern, so a null pattern below means the second push did not
        // vibrate.
        ShadowVibrator.reset();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, TEXT_MESSAGE, null);
        // The same aid pushed twice is stored twice, so saving does not merge duplicates.
        assertEquals(2, stored.getItems().size());
        assertEquals(2, lastBadge().getIntExtra("badge_count", -1));
        assertNull(vibrator.getPattern());
        // Still one player: the second push created no new one.
        assertEquals(1, players.size());
    }

    @Test
    public void notificationOpensMainThenTheContent() {
        User user = TestHelp.login();
        // type 2: the message detail with its content and share
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, TEXT_MESSAGE, "体检报告解读服务上线");
        // The notification opens the home screen first and the detail second, so index 1 holds the
        // detail's intent.
        List<Intent> started = started(MainActivity.class, MessageCenterDetailActivity.class);
        MessageCenterDetailActivity detail = Robolectric.buildActivity(MessageCenterDetailActivity.class, started.get(1)).setup().get();
        TextView text = (TextView) detail.findViewById(R.id.text);
        // The content is filled in after a fetch, so the test waits for text before reading it.
        TestHelp.waitFor(() -> text.length() > 0);
        assertEquals("体检报告解读服务上线", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(text.getText().toString().startsWith("体检报告解读服务已上线"));
        View share = detail.findViewById(R.id.top_right_image);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        TestHelp.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The shared text is the title with a suffix, followed by the message page address built
        // from the server base and aid mc2.
        assertEquals("体检报告解读服务上线啦。 " + server.baseUrl() + "h5/message/mc2", ListHelp.shared(chooser));

        // type 1: the web page, with uid and token for the app's own pages
        String event = server.baseUrl() + "h5/event/e17";
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"aid\":\"e17\",\"url\":\"" + event + "\",\"title\":\"会员积分兑换\"}", null);
        started = started(MainActivity.class, MyWebview.class);
        MyWebview web = Robolectric.buildActivity(MyWebview.class, started.get(1)).setup().get();
        // For a page on the app's own server, uid and the login token are appended as a query.
        assertEquals(event + "?uid=1001&token=" + user.token, shadowOf((WebView) web.findViewById(R.id.h5_webview)).getLastLoadedUrl());
        assertEquals("会员积分兑换", web.getIntent().getStringExtra("titleTag"));
    }

    @Test
    public void popupInFrontOpensTheMessage() {
        TestHelp.login();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, TEXT_MESSAGE, "您有一条新消息");
        assertEquals(1, new StorageUtil<>(SystemMessage.class, app).getItems().size());
        // With the app in front, a received notification is saved and also shown as a popup
        // carrying the alert text.
        JpushFloatActivity popup = TestHelp.next(JpushFloatActivity.class);
        assertEquals("您有一条新消息", ((TextView) popup.findViewById(R.id.content)).getText().toString());
        popup.findViewById(R.id.positive).performClick();
        assertTrue(popup.isFinishing());
        // one detail screen, with the fetched message
        long until = System.currentTimeMillis() + 1500;
        TestHelp.waitFor(() -> System.currentTimeMillis() > until);
        Intent intent = started(MessageCenterDetailActivity.class).get(0);
        MessageCenterDetailActivity detail = Robolectric.buildActivity(MessageCenterDetailActivity.class, intent).setup().get();
        assertEquals("体检报告解读服务上线", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.text)).getText().toString().startsWith("体检报告解读服务已上线"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.top_right_image).getVisibility());
    }

    @Test
    public void richPushOpensTheMessageCentre() {
        TestHelp.login();
        push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "{}", null);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // The start comes from a broadcast receiver, not an activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for that. peek leaves the intent for next to take.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageCenterActivity center = TestHelp.next(MessageCenterActivity.class);
        assertEquals("消息中心", ((TextView) center.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void payloadBranches() {
        TestHelp.login();
        StorageUtil<SystemMessage> stored = new StorageUtil<>(SystemMessage.class, app);
        // type 1 on another site: the page without the user's uid and token
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"aid\":\"x1\",\"url\":\"https://example.org/a?b=1\",\"title\":\"外部\"}", null);
        // An address outside the stub server reaches the web screen unchanged.
        assertEquals("https://example.org/a?b=1", started(MainActivity.class, MyWebview.class).get(1).getStringExtra("url"));
        // another type, or no payload: the home screen only
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"3\"}", null);
        // Each started call drains the queue, so the next call checks only what the empty payload
        // started.
        started(MainActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", null);
        started(MainActivity.class);

        // type 1 in front: not saved; the popup opens the page
        String event = server.baseUrl() + "h5/event/e17";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"1\",\"aid\":\"e17\",\"url\":\"" + event + "\",\"title\":\"会员积分兑换\"}", null);
        // Unlike type 2, a type 1 notification received in front is not stored.
        assertEquals(0, stored.getItems().size());
        JpushFloatActivity popup = Robolectric.buildActivity(JpushFloatActivity.class, started(JpushFloatActivity.class).get(0)).setup().get();
        // With no alert in the broadcast, the popup shows a default text.
        assertEquals("有条新消息", ((TextView) popup.findViewById(R.id.content)).getText().toString());
        popup.findViewById(R.id.positive).performClick();
        Intent web = started(MyWebview.class).get(0);
        assertEquals(event, web.getStringExtra("url"));
        // The payload's aid reaches the web page as bannerIdTag.
        assertEquals("e17", web.getStringExtra("bannerIdTag"));

        // in the background: saved, no popup
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Process id 1 and no package list; importance CACHED makes the app's process look as if
        // it were in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, TEXT_MESSAGE, null);
        assertEquals(1, stored.getItems().size());
        // Called with no classes, it asserts that nothing was started, so there is no popup.
        started();

        // not running: the launcher first, then home and the message
        shadowOf(manager).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, TEXT_MESSAGE, null);
        List<Intent> intents = started(WelcomeActivity.class, MainActivity.class, MessageCenterDetailActivity.class);
        // The detail intent carries aid, share and contentType copied from the payload.
        assertEquals("mc2", intents.get(2).getStringExtra("aid"));
        assertEquals("1", intents.get(2).getStringExtra("share"));
        assertEquals("1", intents.get(2).getStringExtra("contentType"));
    }

    /** Broadcasts a push action with its payload, as the push service does. */
    void push(String action, String extra, String alert) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        // The alert is added only when given, so a null alert takes the receiver's no-alert path,
        // as the default popup text shows.
        if (alert != null) intent.putExtra("cn.jpush.android.ALERT", alert);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast and runs whatever the receiver posted
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activities started since the last look, in the order started, checked against classes. */
    static List<Intent> started(Class<?>... classes) {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        // Robolectric hands back the latest first
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) out.add(0, intent);
        List<String> names = new ArrayList<>();
        for (Intent i : out) names.add(i.getComponent().getClassName());
        List<String> expected = new ArrayList<>();
        for (Class<?> c : classes) expected.add(c.getName());
        // The whole list must match in order, so an extra or missing start fails, and the queue is
        // left empty for the next call.
        assertEquals(expected, names);
        return out;
    }

    private Intent lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scanning from the end finds the most recent badge broadcast, so after two pushes it
        // returns the one with count 2.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) return sent.get(i);
        }
        return null;
    }
}
