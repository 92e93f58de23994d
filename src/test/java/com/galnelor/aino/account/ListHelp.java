package com.galnelor.aino.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.view.listview.MyListView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Lists, rows and the My tab as the job tests drive them. */
public class ListHelp {

    /** The home screen on its My tab, once the balance request has filled the counts. */
    public static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        TextView hot = (TextView) main.findViewById(R.id.hot_number);
        TestHelp.waitFor(() -> hot.getText().toString().endsWith("个活动"));
        return main;
    }

    /** Data rows of a pull-to-refresh list (its header and footer left out). */
    public static int rows(MyListView list) {
        ListView v = list.getRefreshableView();
        return v.getAdapter() == null ? 0 : ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The data row at index as the list's own adapter draws it. */
    public static View row(MyListView list, int index) {
        ListView v = list.getRefreshableView();
        return ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter().getView(index, null, v);
    }

    public static String text(MyListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /** Taps data row index (the list's header comes first). */
    public static void tap(MyListView list, int index) {
        ListView v = list.getRefreshableView();
        shadowOf(v).populateItems();
        v.performItemClick(row(list, index), index + 1, index + 1);
    }

    /** Scrolls to the list's end and lets it come to rest, as a fling would. */
    public static void scrollToEnd(MyListView list) {
        ListView v = list.getRefreshableView();
        v.setSelection(v.getCount() - 1);
        shadowOf(v).populateItems();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks the shown view with this text. */
    public static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    /** The text a share chooser shares. */
    public static String shared(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
