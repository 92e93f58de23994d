/*
 * Drives the constitution questionnaire through Robolectric against the stub server, which setUp
 * empties before every test. The first test follows a user's whole path: the Found tab, the
 * introduction, the login gate, a women's questionnaire answered one way, and the stored result.
 * It then runs a retest answered another way, which replaces that result. The second test starts
 * the questionnaire directly with an intent and checks numbering, the answered counter, the sex
 * switch and a failed offline submit. Small helpers find rows through the list's unwrapped
 * adapter, tap answers by their text and read the progress label, so each assertion goes through
 * the views a user touches.
 */
package com.galnelor.aino.physical;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.PhyscialResultActivity;
import com.galnelor.aino.activity.PhysicalDiscriIntroduceActivity;
import com.galnelor.aino.activity.PhysicalDiscriminationActivity;
import com.galnelor.aino.bean.PhysicalResult;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.texts;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The constitution test from the Found tab, and the questionnaire's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest {

    @Before
    public void setUp() {
        // Resets the stub server so a user property added in one test, such as sex, is not seen by
        // the next.
        TestHelp.server().reset();
    }

    @Test
    public void testFromFoundTabThenRetest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.physical).performClick();
        PhysicalDiscriIntroduceActivity intro = next(PhysicalDiscriIntroduceActivity.class);
        assertTrue(((TextView) intro.findViewById(R.id.introduce)).getText().toString().contains("体质辨识是根据中医体质理论"));

        // logged out: a warning and the login screen
        intro.findViewById(R.id.start).performClick();
        // Tapping start while logged out only shows a toast and queues the login screen; the
        // questionnaire is not opened.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a woman (sex "0", as the profile stores it) gets the women's questions
        TestHelp.server().user("13800000000").addProperty("sex", "0");
        TestHelp.login();
        intro.findViewById(R.id.start).performClick();
        PhysicalDiscriminationActivity test = next(PhysicalDiscriminationActivity.class);
        // Thirteen rows: the tip row at position 0, the sex row at 1, and questions 1 to 11 at
        // positions 2 to 12. The rows arrive later, so the test waits for the count instead of
        // reading it at once.
        waitFor(() -> rows(test).getCount() == 13);
        assertEquals("11: 您月经量少或经期提前吗？", question(test, 12));
        // Answering all eleven questions with the lowest choice is expected to give the balanced
        // type with no leaning.
        PhyscialResultActivity result = submit(test, "没有");
        assertTrue(texts(result.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("您属于平和体质", "无明显偏颇倾向")));
        // stored() also checks that exactly one result is saved for uid 1001.
        assertEquals("平和质", stored().title);

        // the intro now offers the stored result, and its retest replaces it
        ((ViewGroup) result.findViewById(R.id.title).getParent()).getChildAt(0).performClick();
        PhysicalDiscriIntroduceActivity again = next(PhysicalDiscriIntroduceActivity.class);
        // The result entry is visible only now that a result is stored.
        assertEquals(View.VISIBLE, again.findViewById(R.id.result).getVisibility());
        again.findViewById(R.id.result).performClick();
        PhyscialResultActivity shown = next(PhyscialResultActivity.class);
        assertEquals("您属于平和体质", ((TextView) shown.findViewById(R.id.resultTend)).getText().toString());
        shown.findViewById(R.id.top_right_text).performClick();
        // The retest answers the strongest choice everywhere. stored() then still finds a single
        // item, so the new result replaced the old one instead of adding a second.
        PhyscialResultActivity retest = submit(next(PhysicalDiscriminationActivity.class), "总是");
        List<String> texts = texts(retest.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("您属于痰湿体质", "兼有气虚质、阳虚质、阴虚质倾向")));
        assertEquals("痰湿质", stored().title);
    }

    @Test
    public void questionnaireShowsOneSexAndCompletesWhenAllAnswered() {
        TestHelp.login();
        // SexTAG "1" selects the men's list and isRetestTAG false marks a first test; the intro
        // screen is skipped entirely.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalDiscriminationActivity.class)
                .putExtra("SexTAG", "1").putExtra("isRetestTAG", false);
        PhysicalDiscriminationActivity test = Robolectric.buildActivity(PhysicalDiscriminationActivity.class, intent).setup().get();
        View submit = test.findViewById(R.id.login_next_btn);
        waitFor(() -> rows(test).getCount() == 13);

        // the tip and sex rows are neither numbered nor counted; the women's own question is hidden
        assertEquals("请根据您近一年的体验和感觉，回答以下问题", question(test, 0));
        assertEquals("性别:", question(test, 1));
        assertEquals("1: 您容易疲乏吗？", question(test, 2));
        assertEquals("11: 您腹部肥满松软吗？", question(test, 12));
        // The counter counts only numbered questions: 0 of 11 before any answer, whatever the tip
        // and sex rows hold.
        assertEquals("0/11", wave(test));
        assertFalse(submit.isClickable());

        // Positions 2 to 11 are questions 1 to 10, so one question is still open and submit stays
        // off.
        for (int i = 2; i < 12; i++) answer(test, i, "有时");
        assertEquals("10/11", wave(test));
        assertFalse(submit.isClickable());
        answer(test, 12, "有时");
        assertEquals("11/11", wave(test));
        assertTrue(submit.isClickable());

        // the sex row switches to the women's list, and back with the answers kept
        answer(test, 1, "女");
        assertEquals("11: 您月经量少或经期提前吗？", question(test, 12));
        assertEquals("0/11", wave(test));
        assertFalse(submit.isClickable());
        // Switching back shows 11/11 again, so the men's answers were kept while the other list
        // was shown.
        answer(test, 1, "男");
        assertEquals("11/11", wave(test));
        assertTrue(submit.isClickable());

        // a submit whose answer is not taken (no network) leaves the answers to send again
        TestHelp.online(false);
        submit.performClick();
        // The submit answers asynchronously, so the test waits for the no-network toast before
        // checking that nothing was started.
        waitFor(() -> test.getString(R.string.network_none).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("11/11", wave(test));
    }

    /** Answers every question with the given answer, submits and returns the result screen. */
    private static PhyscialResultActivity submit(PhysicalDiscriminationActivity test, String answer) {
        waitFor(() -> rows(test).getCount() == 13);
        // Positions 2 to 12 hold all eleven questions, so every one gets the same answer.
        for (int i = 2; i < 13; i++) answer(test, i, answer);
        assertEquals("11/11", wave(test));
        test.findViewById(R.id.login_next_btn).performClick();
        // peek rather than get, so the queued start is left for next to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(PhyscialResultActivity.class);
    }

    /** The stored result of the logged-in user. */
    private static PhysicalResult stored() {
        // Reads every PhysicalResult saved on the device, not only the latest.
        List<PhysicalResult> results = new StorageUtil<>(PhysicalResult.class, RuntimeEnvironment.getApplication()).getItems();
        assertEquals(1, results.size());
        // 1001 is the uid of the user that TestHelp.login signs in, as the web address checked in
        // the push tests also shows.
        assertEquals("1001", results.get(0).uid);
        return results.get(0);
    }

    private static ListAdapter rows(Activity test) {
        ListView list = ((MyListView) test.findViewById(R.id.list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter. Unwrapping it makes positions
        // count from the app's own rows, so position 0 is the tip row whatever the pull-to-refresh
        // list adds.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(Activity test, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so the row shows
        // the adapter's current state and clicks go to the listeners set on it.
        return rows(test).getView(position, null, ((MyListView) test.findViewById(R.id.list)).getRefreshableView());
    }

    private static String question(Activity test, int position) {
        return ((TextView) row(test, position).findViewById(R.id.question_text)).getText().toString();
    }

    /** Taps the answer with this text in the row. */
    private static void answer(Activity test, int position, String text) {
        ViewGroup answers = (ViewGroup) row(test, position).findViewById(R.id.answer_layout);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View item = answers.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.answer_item_text)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Failing with the text and row position makes a changed answer label show up here,
        // instead of as a later counter mismatch.
        throw new AssertionError("no answer " + text + " in row " + position);
    }

    /** The wave's label, once the list has been drawn again. */
    private static String wave(Activity test) {
        waitFor(() -> true);
        // The label is read by reflection from the view's field named text, so renaming that field
        // breaks every counter check.
        return ReflectionHelpers.getField(test.findViewById(R.id.waterWaveProgress1), "text");
    }
}
