/*
 * Runs the find-password flow from the login screens. After the phone number is entered, the
 * password screen's forget link opens find password, and opening it makes the server issue a code.
 * The code and a new password are entered, and confirming leads to the home screen. Afterwards the
 * server holds the new password and the app has stored the logged-in user.
 */
package com.galnelor.aino.login;

import android.widget.EditText;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginFindPasswordActivity;
import com.galnelor.aino.activity.LoginPasswordActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.bean.User;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.login.Screens.started;
import static org.junit.Assert.assertEquals;

/** Find password: code sent on opening, code and new password, then logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void codeAndNewPasswordLogIn() {
        // Screens.login enters the phone number, which leads on to the password screen taken next.
        Screens.login("13800000000");
        LoginPasswordActivity password = next(LoginPasswordActivity.class);
        password.findViewById(R.id.password_forget_password).performClick();
        LoginFindPasswordActivity find = next(LoginFindPasswordActivity.class);
        // The code is requested when the screen opens, with no button pressed, so the test waits
        // for the server to hold one.
        waitFor(() -> server.codeFor("13800000000") != null);

        ((EditText) find.findViewById(R.id.input_security_code)).setText(server.codeFor("13800000000"));
        ((EditText) find.findViewById(R.id.edit_password)).setText("newpass1");
        find.findViewById(R.id.find_password_ok).performClick();
        // Once Screens.started() holds, the screen that confirming opened is taken as the home
        // screen.
        waitFor(started());
        next(MainActivity.class);
        // The server's stored password is now the new one.
        assertEquals("newpass1", server.user("13800000000").get("password").getAsString());
        // A stored User carrying the account's uid shows the app kept the login after the password
        // was reset.
        assertEquals("1001", new StorageUtil<>(User.class, RuntimeEnvironment.getApplication()).getItem().uid);
    }
}
