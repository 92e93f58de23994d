/*
 * Helpers the order tests share. They reach the Examination tab without a location, open
 * activities so layout comes before the first requests, and wait for the next started activity.
 * They also read list columns, the page on show in a pager, and check items. They rely on
 * TestHelp's waitFor, next, row, rows and text, and they throw AssertionError when a wanted page
 * or item is absent, so a test fails with a message instead of a null view.
 */
package com.galnelor.aino.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.text;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Small steps the order tests share: reaching the Examination tab, reading screens and lists.
 */
class Drive {

    /** Home, Examination tab, the recommended centre found (locating times out after 3 s). */
    static MainActivity examinationTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_book).performClick();
        // Advancing the looper three seconds lets the locating timeout fire, after which the
        // centres are asked for without a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The grid fills only once the server has answered.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return main;
    }

    /**
     * Brings up an activity whose window is laid out before onResume's requests go out, as on a
     * device, where the first layout comes long before a server's answer. (My orders and My
     * coupons hand each answer to the pager's fragments, which that first layout creates; under
     * setup() the local server can answer first.)
     */
    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // Calling each lifecycle step with visible() before resume() attaches and lays out the
        // window first, whereas setup() makes it visible only after resume.
        return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible().resume();
    }

    /** The next activity, once the app has started one (after a server answer). */
    static <T extends Activity> T waitNext(Class<T> cls) {
        // Waits with peek, which leaves the intent queued for next to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    /** The text of view id in every row. */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads row i for each index below rows(list), so the result keeps the list's order.
        for (int i = 0; i < rows(list); i++) out.add(text(row(list, i), id));
        return out;
    }

    /** The view of the pager's fragment on show. */
    static View shownPage(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment that is visible to the user and has a view wins; null entries in
            // the manager's list are skipped.
            if (f != null && f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        // Failing here names the problem instead of letting a later lookup hit a null view.
        throw new AssertionError("no page on show");
    }

    /** Names of the check items a CheckItemListView under v lists. */
    static List<String> itemNames(View v) {
        List<String> names = new ArrayList<>();
        ViewGroup items = (ViewGroup) v.findViewById(R.id.check_item_listview);
        // Only the direct children of the item list are read, each by its title view.
        for (int i = 0; i < items.getChildCount(); i++) names.add(text(items.getChildAt(i), R.id.title));
        return names;
    }

    /** The row of a check item by name. */
    static View item(View v, String name) {
        ViewGroup items = (ViewGroup) v.findViewById(R.id.check_item_listview);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Returns the first row whose title equals the name exactly.
            if (text(items.getChildAt(i), R.id.title).equals(name)) return items.getChildAt(i);
        }
        throw new AssertionError("no item " + name);
    }
}
