/*
 * Checks the input rules of the three login screens and the countdown of the code button, driving
 * the activities under Robolectric against a stub server that each test resets first. The first
 * test walks one phone to the password screen and another to the code screen, toggling input
 * length around each button's threshold. The second reads the code button's label once per
 * simulated second until it is enabled again. codeScreen is the shared path to a code screen whose
 * first code has already been sent, so both tests begin their code checks from the same state.
 */
package com.galnelor.aino.login;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.LoginPasswordActivity;
import com.galnelor.aino.activity.LoginSecurityCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.login.Screens.typePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the login screens rest on: buttons gated by input length, the code countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Shared stub server, reset before each test so that codes sent by one test do not carry into
     * the next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void buttonsWaitForFullLength() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = (EditText) login.findViewById(R.id.login_input_mobile);
        Button next = (Button) login.findViewById(R.id.login_next_btn);
        // Ten digits give 12 characters, so the field adds two separators (the register test shows
        // 137-1234-5678); Next stays off until the eleventh digit brings the length to 13.
        typePhone(mobile, "1380000000");
        assertEquals(12, mobile.length());
        assertFalse(next.isEnabled());
        typePhone(mobile, "0");
        assertEquals(13, mobile.length());
        assertTrue(next.isEnabled());

        Screens.login("13800000000");
        LoginPasswordActivity password = next(LoginPasswordActivity.class);
        EditText edit = (EditText) password.findViewById(R.id.edit_password);
        // Five characters keep the password button off and six enable it; the code button below
        // turns on at four characters.
        edit.setText("12345");
        assertFalse(password.findViewById(R.id.password_login).isEnabled());
        edit.setText("123456");
        assertTrue(password.findViewById(R.id.password_login).isEnabled());

        LoginSecurityCodeActivity code = codeScreen();
        EditText input = (EditText) code.findViewById(R.id.input_security_code);
        input.setText("123");
        assertFalse(code.findViewById(R.id.security_code_login).isEnabled());
        input.setText("1234");
        assertTrue(code.findViewById(R.id.security_code_login).isEnabled());
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        LoginSecurityCodeActivity code = codeScreen();
        Button get = (Button) code.findViewById(R.id.login_get_security_code);
        String first = server.codeFor("13900000000");
        // one second at a time until the button is back
        List<String> shown = new ArrayList<>();
        // The cap of 70 readings ends the loop if the button never comes back, so the test fails
        // instead of hanging.
        while (!get.isEnabled() && shown.size() < 70) {
            shown.add(get.getText().toString());
            // Advancing the main looper by one second runs one tick of the countdown, so each
            // entry is the label for one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("60秒后重新获取", shown.get(0));
        assertEquals("1秒后重新获取", shown.get(shown.size() - 1));
        // A range rather than exactly 60 allows one tick either way, since reading starts from
        // whatever second the countdown is on.
        assertTrue(shown.size() >= 59 && shown.size() <= 61);
        assertEquals("获取验证码", get.getText().toString());

        // a new code can be asked for again
        get.performClick();
        // A countdown restarting at 60 shows that the request went out; the server then holds a
        // code different from the first.
        waitFor(() -> !get.isEnabled() && get.getText().toString().equals("60秒后重新获取"));
        assertNotEquals(first, server.codeFor("13900000000"));
    }

    /** The code screen of the seeded phone without a password, once its first code is sent. */
    private LoginSecurityCodeActivity codeScreen() {
        // 13900000000 leads to the code screen, while 13800000000 in the first test leads to the
        // password screen.
        Screens.login("13900000000");
        LoginSecurityCodeActivity code = next(LoginSecurityCodeActivity.class);
        // Waits for both the code on the server and the button showing 60 seconds, so callers
        // start right after the first send.
        waitFor(() -> server.codeFor("13900000000") != null
                && ((Button) code.findViewById(R.id.login_get_security_code)).getText().toString().equals("60秒后重新获取"));
        return code;
    }
}
