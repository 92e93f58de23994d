/*
 * Small helpers for the account tests. myTab builds the home screen directly, without the launcher
 * or the guide, and switches to the My tab; click taps a visible view found by its text; shared
 * unwraps a share chooser.
 */
package com.galnelor.aino.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/** Lists, rows and the My tab as the job tests drive them. */
public class ListHelp {

    /** The home screen on its My tab, once the balance request has filled the counts. */
    public static MainActivity myTab() {
        // Built directly, so the tests do not go through the launcher or the guide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        TextView hot = (TextView) main.findViewById(R.id.hot_number);
        // The count only ends with "个活动" once the tab's request has answered, so this marks the
        // tab as loaded.
        TestHelp.waitFor(() -> hot.getText().toString().endsWith("个活动"));
        return main;
    }

    /** Clicks the shown view with this text. */
    public static void click(Activity activity, String text) {
        View v = TestHelp.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    /** The text a share chooser shares. */
    public static String shared(Intent chooser) {
        // A chooser carries the real SEND intent in EXTRA_INTENT; that intent's EXTRA_TEXT is what
        // gets shared.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
