/*
 * Logs a phone that has a password in through the password screen, first with a wrong password and
 * then with the right one. It checks the toast, the locally stored user, and that the finished
 * password screen hands its result back so that the login screen finishes too.
 */
package com.galnelor.aino.login;

import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.LoginPasswordActivity;
import com.galnelor.aino.bean.User;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.login.Screens.closeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Password login of a known phone: a wrong password keeps the screen, the right one closes the chain. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Before
    public void setUp() {
        TestHelp.server().reset();
    }

    @Test
    public void wrongPasswordStaysThenRightOneLogsIn() {
        LoginActivity login = Screens.login("13800000000");
        LoginPasswordActivity password = next(LoginPasswordActivity.class);
        // Reads the user the app saves locally; it stays empty after the refused login and holds
        // uid 1001 after the accepted one.
        StorageUtil<User> storage = new StorageUtil<>(User.class, RuntimeEnvironment.getApplication());

        EditText edit = (EditText) password.findViewById(R.id.edit_password);
        edit.setText("654321");
        password.findViewById(R.id.password_login).performClick();
        // The toast follows the server's answer, so the test waits for it instead of reading it at
        // once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password leaves the screen open for another try.
        assertFalse(password.isFinishing());
        assertNull(storage.getItem());

        edit.setText("123456");
        password.findViewById(R.id.password_login).performClick();
        waitFor(password::isFinishing);
        assertEquals("1001", storage.getItem().uid);
        // Delivers the password screen's result to the login screen, after which the login screen
        // is finishing.
        closeInto(password, login);
        assertTrue(login.isFinishing());
    }
}
