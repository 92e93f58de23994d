/*
 * Opens TestActivity under Robolectric and checks its title. It also checks that the texts of its
 * view tree include the four test button labels, then taps the test view and expects
 * UmengShareAvtivity to be started next.
 */
package com.galnelor.aino.misc;

import android.view.View;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.TestActivity;
import com.galnelor.aino.activity.UmengShareAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TestActivity opens with its buttons; its share image opens the share test page. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensWithItsButtons() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        List<String> shown = TestHelp.texts(test.getWindow().getDecorView());
        assertEquals("测试", ((android.widget.TextView) test.findViewById(R.id.title)).getText().toString());
        // The list of shown texts is the failure message, so a miss prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("test2", "test3", "test4", "test5")));
        test.findViewById(R.id.test).performClick();
        // Fails unless the tap started the share test page.
        TestHelp.next(UmengShareAvtivity.class);
    }
}
