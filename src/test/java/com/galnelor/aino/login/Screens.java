/*
 * Shared steps for the login tests: typing a phone digit by digit so any per-change formatting of
 * the field runs, opening the login screen and tapping Next, a condition that holds once a new
 * screen has been started, and handing a finished child's result to its parent.
 */
package com.galnelor.aino.login;

import android.app.Activity;
import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the login and profile tests share. */
public class Screens {

    /** Types a phone number digit by digit, as a keyboard does. */
    public static void typePhone(EditText edit, String digits) {
        for (char c : digits.toCharArray()) {
            // Appending one character at a time lets any formatting the field does on each change
            // run after every digit.
            edit.append(String.valueOf(c));
        }
    }

    /** Opens the login screen, types the phone and taps Next; returns once the next screen is started. */
    public static LoginActivity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typePhone((EditText) login.findViewById(R.id.login_input_mobile), phone);
        login.findViewById(R.id.login_next_btn).performClick();
        // Next acts after the server answers, so this returns only once a screen is queued.
        waitFor(started());
        return login;
    }

    /** True once the app has started another screen. */
    public static BooleanSupplier started() {
        // peekNextStartedActivity leaves the started intent in the queue, so a later caller can
        // still take it.
        return () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The finished child hands its result to the screen that started it for a result. */
    public static void closeInto(Activity child, Activity parent) {
        // Fails early, naming the class, if the child never finished, since passing on a result
        // from an open screen would mislead.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // The child's own intent is passed as the request, so the parent's result callback sees
        // the intent that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
