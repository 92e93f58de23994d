/*
 * Checks two wiki rules against data loaded as at the app's start. One is search: substring
 * matching over the names of every type, Latin names before Chinese ones, Chinese ones in pinyin
 * order, a placeholder when nothing matches, and a hidden list for an empty box. The other is the
 * cache: details are stored as they are opened, and those updated more than sixty days ago are
 * dropped once the app exits from the home screen. The cache is read directly through StorageUtil.
 */
package com.galnelor.aino.found;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.WikiActivity;
import com.galnelor.aino.activity.WikiDetailActivity;
import com.galnelor.aino.application.ProjectConfig;
import com.galnelor.aino.bean.WikiDetail;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wiki's rules: the search box's matching and order, and the expiry of cached wiki details.
 */
@RunWith(RobolectricTestRunner.class)
public class WikiRulesTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // the wiki lists load as at the app's start
        AtomicBoolean loaded = new AtomicBoolean();
        // ProjectConfig.init reports through a callback that it has finished loading; the
        // AtomicBoolean carries that signal into the wait.
        ProjectConfig.init(() -> loaded.set(true));
        TestHelp.waitFor(loaded::get);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void searchMatchesNamesOfEveryTypeInPinyinOrder() {
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
        EditText input = (EditText) wiki.findViewById(R.id.search_input);
        ListView results = (ListView) wiki.findViewById(R.id.search_result_list);

        // substring of names in seven types; Latin before Chinese, Chinese by pinyin
        input.setText("蛋白");
        assertEquals(Arrays.asList("C反应蛋白", "白蛋白", "低密度脂蛋白胆固醇", "高密度脂蛋白胆固醇", "甲胎蛋白",
                "尿蛋白", "糖化血红蛋白", "胃蛋白酶原I", "胃蛋白酶原II", "血红蛋白"), rows(results));
        // Position 5 is the sixth result, 尿蛋白, whose wiki id is expected as w105 in the started
        // intent.
        results.performItemClick(null, 5, 5);
        assertEquals("w105", shadowOf(wiki).getNextStartedActivity().getStringExtra("wikiIdTAG"));

        // case counts: nothing matches, a placeholder shows and opens nothing
        input.setText("c反应");
        assertEquals(Arrays.asList("没有找到相关内容"), rows(results));
        results.performItemClick(null, 0, 0);
        // Tapping the placeholder row starts no activity.
        assertNull(shadowOf(wiki).getNextStartedActivity());

        // an empty box hides the results
        input.setText("");
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void detailsUpdatedSixtyDaysAgoLeaveTheCacheWhenTheAppExits() {
        // The server stamps details opened now as updated 61 days ago, and the next one as 59 days
        // ago, one on each side of sixty days.
        server.state().addProperty("wikiUpdateDay", -61);
        openDetail("w101");
        server.state().addProperty("wikiUpdateDay", -59);
        openDetail("w102");
        // Both details are cached before the app exits, whatever their age.
        assertEquals(Arrays.asList("w101", "w102"), cachedIds());

        // back twice on the home screen leaves the app
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two back presses on the home screen leave the app, which is when the cache is trimmed.
        main.onBackPressed();
        main.onBackPressed();
        // The trim is awaited, since it is not done by the time the back press returns.
        TestHelp.waitFor(() -> cachedIds().size() == 1);
        assertEquals(Arrays.asList("w102"), cachedIds());
    }

    private void openDetail(String wikiId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailActivity.class).putExtra("wikiIdTAG", wikiId);
        WikiDetailActivity detail = Robolectric.buildActivity(WikiDetailActivity.class, intent).setup().get();
        // A detail's finish waits until it has been written to the cache.
        TestHelp.waitFor(() -> cachedIds().contains(wikiId));
        detail.finish();
    }

    private static List<String> cachedIds() {
        List<String> ids = new ArrayList<>();
        // Reads every stored WikiDetail in order and keeps its ItemID.
        for (WikiDetail d : new StorageUtil<>(WikiDetail.class, RuntimeEnvironment.getApplication()).getItems()) ids.add(d.ItemID);
        return ids;
    }

    private static List<String> rows(ListView list) {
        TestHelp.waitFor(() -> true);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.addAll(TestHelp.texts(list.getChildAt(i)));
        return out;
    }
}
