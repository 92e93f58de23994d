/*
 * Tests TextHelp's date and input helpers with real Android views under Robolectric. It covers age
 * from birth seconds, seconds shown as a date, card numbers grouped by four while typing, and a
 * button enabled only at a minimum length, with a delete icon that clears the field.
 */
package com.galnelor.aino.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextHelpTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Seconds of the date `years` years ago, shifted by `days` days. */
    private static String secondsAgo(int years, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // Returns epoch seconds as a string, the form birthtoage and formatetime take, counted
        // from the current time.
        return calendar.getTimeInMillis() / 1000 + "";
    }

    @Test
    public void birthtoageCountsWholeYears() {
        // One day past the thirtieth birthday gives 30, and an empty input gives an empty string
        // rather than an error.
        assertEquals("30", TextHelp.birthtoage(secondsAgo(30, -1)));
        // birthday tomorrow: not 30 yet
        assertEquals("29", TextHelp.birthtoage(secondsAgo(30, 1)));
        assertEquals("", TextHelp.birthtoage(""));
    }

    @Test
    public void formatetimeShowsTheDateOfSeconds() {
        assertEquals("2017-07-14", TextHelp.formatetime("1500000000"));
    }

    @Test
    public void bankCardNumAddSpaceGroupsByFour() {
        EditText card = new EditText(context);
        // The grouping is attached before any text is set, so setText alone triggers it.
        TextHelp.bankCardNumAddSpace(card);
        card.setText("6222000011112222");
        assertEquals("6222 0000 1111 2222", card.getText().toString());
    }

    @Test
    public void checkInputEnablesButtonAtLength() {
        EditText input = new EditText(context);
        ImageView delete = new ImageView(context);
        Button button = new Button(context);
        // With a minimum of 4, the button starts disabled. Three characters show the delete icon
        // but leave the button disabled, and four enable it.
        TextHelp.checkInput(input, delete, button, 4);
        assertFalse(button.isEnabled());

        input.setText("123");
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, delete.getVisibility());
        input.setText("1234");
        assertTrue(button.isEnabled());

        // The delete icon empties the field, which disables the button again.
        delete.performClick();
        assertEquals("", input.getText().toString());
        assertFalse(button.isEnabled());
    }
}
