/*
 * Runs a full registration of an unknown phone. It goes from the My tab's logged-out head image to
 * the login, code, name and password screens, then back to home. Each step checks both the app and
 * the stub server's record of the user. Screens.closeInto hands each finished screen's result to
 * the screen that started it, so the chain closes as on a device. The MainActivity controller is
 * paused and stopped while the login screens run, and it is restarted at the end so home shows the
 * logged-in state.
 */
package com.galnelor.aino.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.LoginConfigInformationActivity;
import com.galnelor.aino.activity.LoginConfigPasswordActivity;
import com.galnelor.aino.activity.LoginSecurityCodeActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.bean.User;
import com.google.gson.JsonObject;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.login.Screens.closeInto;
import static com.galnelor.aino.login.Screens.started;
import static com.galnelor.aino.login.Screens.typePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registration by code, from the My tab to home logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Reset before each test so that the new phone is unknown to the server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void newPhoneRegistersByCodeThenNameAndPassword() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_user).performClick();
        main.get().findViewById(R.id.head_image_unlogin).performClick();
        LoginActivity login = next(LoginActivity.class);
        // Main goes to the background while the login screens are on top; it is brought back at
        // the end.
        main.pause().stop();

        Button nextBtn = (Button) login.findViewById(R.id.login_next_btn);
        typePhone((EditText) login.findViewById(R.id.login_input_mobile), "13712345678");
        // Eleven typed digits show with a dash after the third and the seventh digit.
        assertEquals("137-1234-5678", ((EditText) login.findViewById(R.id.login_input_mobile)).getText().toString());
        nextBtn.performClick();
        // Next is handled after the server answers, so the test waits until some screen has been
        // started.
        waitFor(started());
        LoginSecurityCodeActivity code = next(LoginSecurityCodeActivity.class);

        // the code is sent on opening and the button counts down
        Button get = (Button) code.findViewById(R.id.login_get_security_code);
        waitFor(() -> server.codeFor("13712345678") != null && get.getText().toString().equals("60秒后重新获取"));
        assertFalse(get.isEnabled());
        ((EditText) code.findViewById(R.id.input_security_code)).setText(server.codeFor("13712345678"));
        code.findViewById(R.id.security_code_login).performClick();
        waitFor(started());
        LoginConfigInformationActivity info = next(LoginConfigInformationActivity.class);
        // Right after the code login of an unknown phone, the stored user has freshUser set to
        // "1".
        assertEquals("1", new StorageUtil<>(User.class, RuntimeEnvironment.getApplication()).getItem().freshUser);

        // an empty name is refused
        View ok = info.findViewById(R.id.security_code_login);
        // The button starts disabled, yet performClick still runs its listener, which is how the
        // empty-name toast is reached.
        assertFalse(ok.isEnabled());
        ok.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.input_name)).setText("李雷");
        ok.performClick();
        waitFor(started());
        LoginConfigPasswordActivity password = next(LoginConfigPasswordActivity.class);
        // The name is saved both on the server and in the locally stored user before the password
        // screen opens.
        JsonObject user = server.user("13712345678");
        assertEquals("李雷", user.get("name").getAsString());
        assertEquals("李雷", new StorageUtil<>(User.class, RuntimeEnvironment.getApplication()).getItem().name);
        // the chain of login screens closes
        closeInto(info, code);
        closeInto(code, login);
        assertTrue(login.isFinishing());

        ((EditText) password.findViewById(R.id.edit_password)).setText("abc123");
        // The password reaches the server before the screen finishes.
        password.findViewById(R.id.config_password).performClick();
        waitFor(password::isFinishing);
        assertEquals("abc123", server.user("13712345678").get("password").getAsString());

        // home, logged in
        main.restart().start().resume();
        View root = main.get().getWindow().getDecorView();
        TextView hot = (TextView) root.findViewById(R.id.hot_number);
        // hot_number fills only once the server answers, so the test waits for any text before
        // comparing it.
        waitFor(() -> hot.getText().length() > 0);
        assertEquals("8个活动", hot.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.head_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.head_layout_unlogin).getVisibility());
        // A fresh account shows a zero balance and no orders.
        assertEquals("0.00", ((TextView) root.findViewById(R.id.balance)).getText().toString());
        assertEquals("0", ((TextView) root.findViewById(R.id.ordernums)).getText().toString());
        main.get().findViewById(R.id.tab_report).performClick();
        // On the report tab, logged in, the login prompt is gone and the add-report and count
        // views show.
        assertEquals(View.GONE, root.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.addreport).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.reportNums).getVisibility());
    }
}
