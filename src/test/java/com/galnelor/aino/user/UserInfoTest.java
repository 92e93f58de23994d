/*
 * Exercises the profile screen of the seeded user against a stub server that is reset before each
 * test. setUp logs in, opens the My tab, taps the header and builds UserInfoActivity from the
 * intent that click started, so every test begins on the profile with main still alive behind it.
 * Tests change values through the modify screens, then pause and resume the profile so it shows
 * them. Each value is checked in three places: the row text, the stored User and the server's
 * record.
 */
package com.galnelor.aino.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.LoginPasswordActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.UserInfoActivity;
import com.galnelor.aino.activity.UserInfoModifyActivity;
import com.galnelor.aino.activity.UserInfoModifyPasswordActivity;
import com.galnelor.aino.activity.UserInfoModifyPhone1Activity;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.view.SwitchView;
import com.google.gson.JsonObject;
import com.module.core.bean.UploadImageStatus;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static com.galnelor.aino.login.Screens.closeInto;
import static com.galnelor.aino.login.Screens.started;
import static com.galnelor.aino.login.Screens.typePhone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (My header → UserInfoActivity) of the seeded user 13800000000. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private StubServer server;
    /**
     * Tests read the stored User from here to see what the app saved after each change.
     */
    private StorageUtil<User> storage;
    /**
     * Controllers rather than bare activities are kept so tests can pause and resume the screens
     * and make them redisplay their data.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<UserInfoActivity> profile;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // the birthday picker takes its years from the clock android.text.format.Time reads: today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        storage = new StorageUtil<>(User.class, RuntimeEnvironment.getApplication());
        TestHelp.login();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_user).performClick();
        main.get().findViewById(R.id.head_image).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the header click targets the profile before building it, so a wrong target
        // fails here rather than inside a test.
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
    }

    @Test
    public void rowsAndAvatarUpload() throws Exception {
        UserInfoActivity info = profile.get();
        assertEquals("13800000000", row(R.id.phone));
        assertEquals("阿伟", row(R.id.nickname));
        assertEquals("张伟", row(R.id.name));

        info.findViewById(R.id.head).performClick();
        // The head click opens a dialog whose pic option starts an image-pick request for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        byte[] picture = "a picked picture".getBytes("UTF-8");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The picked content uri is backed by known bytes, so the uploaded file can later be
        // compared byte for byte.
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Feeding back RESULT_OK with the uri is what starts the upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // the overlay shows the upload, then its success
        View head = info.findViewById(R.id.head_view);
        // The overlay's status is read from a private field by reflection. It is 2 right after the
        // pick and becomes 3 on success, with progress then at 100.
        UploadImageStatus status = ReflectionHelpers.getField(head, "uploadImageStatus");
        assertEquals(2, status.status);
        waitFor(() -> status.status == 3);
        assertEquals(100, status.progress);
        String url = storage.getItem().avatarUrl;
        // The stored avatarUrl must equal the server's record and serve exactly the bytes that
        // were picked.
        assertEquals(url, server.user("13800000000").get("avatarUrl").getAsString());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void nicknameNameAndIdentityEdits() {
        UserInfoModifyActivity modify = edit(R.id.nickname, "小伟");
        // Each save is awaited until its modify screen finishes, so that next picks up the screen
        // for the following row.
        waitFor(modify::isFinishing);
        modify = edit(R.id.name, "张大伟");
        waitFor(modify::isFinishing);

        // a wrong check digit is refused and nothing is sent
        modify = edit(R.id.identity, "110105199003071221");
        // The refusal shows as a toast at once, the screen stays open, and the server's identity
        // is still empty.
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("", server.user("13800000000").get("identity").getAsString());
        ((EditText) modify.findViewById(R.id.edittext)).setText("110105199003071220");
        // After the check digit is corrected in the same screen, saving again is accepted.
        modify.findViewById(R.id.top_right).performClick();
        waitFor(modify::isFinishing);

        // Pausing and resuming makes the profile show the values saved meanwhile.
        profile.pause().resume();
        assertEquals("小伟", row(R.id.nickname));
        assertEquals("张大伟", row(R.id.name));
        assertEquals("110105199003071220", row(R.id.identity));
        // Birthday and sex follow from the saved identity. The birthday row starts with the date
        // the number holds, and the sex becomes female, which unchecks the switch.
        assertTrue(row(R.id.birthday).startsWith("1990-03-07"));
        assertFalse(((SwitchView) profile.get().findViewById(R.id.sex_button)).isChecked());
        JsonObject user = server.user("13800000000");
        assertEquals("小伟", user.get("nickname").getAsString());
        assertEquals("张大伟", user.get("name").getAsString());
        assertEquals("女", user.get("sex").getAsString());
        // The first member in the stored User takes the new name as well.
        assertEquals("张大伟", storage.getItem().memberList.get(0).name);
    }

    @Test
    public void sexSwitchAndBirthdayPicker() {
        SwitchView sex = (SwitchView) profile.get().findViewById(R.id.sex_button);
        assertTrue(sex.isChecked());
        sex.performClick();
        // The seeded user starts checked. The 300 ms idle advances the main looper so that delayed
        // work after the tap can run before the stored sex is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> "0".equals(storage.getItem().sex));
        // Once the switch is unchecked, sex is saved as "0" both on the device and on the server.
        assertEquals("0", server.user("13800000000").get("sex").getAsString());
        assertFalse(sex.isChecked());

        profile.get().findViewById(R.id.birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 10 shows as 11 in the row.
        picker.updateDate(1985, 10, 20);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(R.id.birthday).startsWith("1985-11-20"));
        // Here the whole birthday strings are compared, not just the date prefix the row shows.
        assertEquals(storage.getItem().birthday, server.user("13800000000").get("birthday").getAsString());
    }

    @Test
    public void changePhone() {
        profile.get().findViewById(R.id.phone).performClick();
        UserInfoModifyPhone1Activity modify = next(UserInfoModifyPhone1Activity.class);
        EditText phone = (EditText) modify.findViewById(R.id.edit_phone);
        // a number in use is refused and can be corrected
        typePhone(phone, "13900000000");
        // A number already in use is refused by a toast, and the screen stays in its first step:
        // the phone is still editable, the next button is shown and the code area is hidden.
        modify.findViewById(R.id.phone_next).performClick();
        waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.isEnabled());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.phone_next).getVisibility());
        assertEquals(View.GONE, modify.findViewById(R.id.code_layout).getVisibility());
        // The field is emptied first so the new number is not appended to the old one.
        phone.setText("");
        typePhone(phone, "13600001111");
        modify.findViewById(R.id.phone_next).performClick();
        // The code is taken from the stub server once it has issued one for the new number.
        waitFor(() -> server.codeFor("13600001111") != null);
        ((EditText) modify.findViewById(R.id.input_security_code)).setText(server.codeFor("13600001111"));
        modify.findViewById(R.id.modify_phone_ok).performClick();
        waitFor(modify::isFinishing);

        profile.pause().resume();
        assertEquals("13600001111", row(R.id.phone));
        assertEquals("13600001111", storage.getItem().phone);
        // The server now holds the record under the new number with the same uid, so the account
        // moved rather than a new one being made.
        assertEquals("1001", server.user("13600001111").get("uid").getAsString());
    }

    @Test
    public void changePasswordLogoutAndLogInWithIt() {
        profile.get().findViewById(R.id.changepassword).performClick();
        UserInfoModifyPasswordActivity modify = next(UserInfoModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.edit_old_password)).setText("123456");
        ((EditText) modify.findViewById(R.id.edit_password)).setText("s3cret99");
        // Saving with the correct old password finishes the screen.
        modify.findViewById(R.id.modify_password_ok).performClick();
        waitFor(modify::isFinishing);

        // logout: no stored user, the My tab shows the logged-out header
        profile.get().findViewById(R.id.menu_logout).performClick();
        // Logout finishes the profile at once and clears the stored User.
        assertTrue(profile.get().isFinishing());
        assertNull(storage.getItem());
        // Main is paused and resumed so the My tab redraws its header for the logged-out state.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.head_layout).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.head_layout_unlogin).getVisibility());

        main.get().findViewById(R.id.head_image_unlogin).performClick();
        LoginActivity login = next(LoginActivity.class);
        typePhone((EditText) login.findViewById(R.id.login_input_mobile), "13800000000");
        login.findViewById(R.id.login_next_btn).performClick();
        waitFor(started());
        LoginPasswordActivity password = next(LoginPasswordActivity.class);
        ((EditText) password.findViewById(R.id.edit_password)).setText("s3cret99");
        password.findViewById(R.id.password_login).performClick();
        waitFor(password::isFinishing);
        closeInto(password, login);
        // The stored uid shows the same account logged back in with the new password.
        assertEquals("1001", storage.getItem().uid);
    }

    /** Taps a profile row, types the new value and saves. */
    private UserInfoModifyActivity edit(int rowId, String value) {
        profile.get().findViewById(rowId).performClick();
        UserInfoModifyActivity modify = next(UserInfoModifyActivity.class);
        EditText text = (EditText) modify.findViewById(R.id.edittext);
        text.setText(value);
        // Returns without waiting, so each caller decides whether to wait for the screen to finish
        // or to check a refusal.
        modify.findViewById(R.id.top_right).performClick();
        return modify;
    }

    private String row(int rowId) {
        // Each profile row holds its value in an info_value child, read here as plain text.
        return ((TextView) profile.get().findViewById(rowId).findViewById(R.id.info_value)).getText().toString();
    }
}
