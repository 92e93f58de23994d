/*
 * Covers withdrawing from the balance. setUp resets the server and logs in the seeded user, so the
 * account screens get the stored bank account and a balance of 520.00. withdrawFromBalance builds
 * each screen from the intent the previous one started and passes the bank list's result back by
 * hand with receiveResult. It keeps the balance screen's controller so that screen can be stopped
 * while the form is open and brought back afterwards, when it reloads. The other two tests start
 * WithdrawActivity directly with a balance extra, checking the amount rules and when the confirm
 * button turns on.
 */
package com.galnelor.aino.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.BalanceActivity;
import com.galnelor.aino.activity.BankListActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.WithdrawActivity;
import com.galnelor.aino.view.listview.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.row;
import static com.galnelor.aino.TestHelp.rows;
import static com.galnelor.aino.TestHelp.scrollToEnd;
import static com.galnelor.aino.TestHelp.tapRow;
import static com.galnelor.aino.TestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tab → balance (amount, details paged) → withdraw (prefilled account, bank list, all, confirm)
 * → the new balance and detail row; the amount rules of the withdraw form.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * Kept so the test can inspect the stored bank account after the withdrawal.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // The account screens need a logged-in user; login blocks until the user is stored.
        TestHelp.login();
    }

    @Test
    public void withdrawFromBalance() {
        MainActivity main = ListHelp.myTab();
        assertEquals("520.00", ((TextView) main.findViewById(R.id.balance)).getText().toString());
        main.findViewById(R.id.mybalance).performClick();
        // Taken straight from the shadow instead of through next, because the controller built
        // from it is needed later to stop and restart this screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BalanceActivity> controller = Robolectric.buildActivity(BalanceActivity.class, intent).setup();
        BalanceActivity balance = controller.get();

        // 520.00 and the first page of 15 details, newest first; the end of the list loads the rest
        MyListView pull = (MyListView) balance.findViewById(R.id.mlistview);
        ListView list = pull.getRefreshableView();
        // The first page holds 15 rows; after scrollToEnd, 17 rows means the second page brought
        // 2, and the footer then reports that nothing is left.
        TestHelp.waitFor(() -> rows(list) == 15);
        assertEquals("520.00元", ((TextView) balance.findViewById(R.id.current_balance)).getText().toString());
        assertEquals("提现到中国工商银行", text(row(list, 0), R.id.describe));
        assertEquals("-200.00", text(row(list, 0), R.id.money));
        scrollToEnd(pull);
        TestHelp.waitFor(() -> rows(list) == 17);
        assertEquals("没有更多了", ((TextView) balance.findViewById(R.id.footview_text)).getText().toString());

        // 提取 → the withdraw form, prefilled with the stored account
        ListHelp.click(balance, "提取");
        Intent withdrawIntent = shadowOf(balance).getNextStartedActivity();
        // Stopped as the system would stop a covered screen, so the restart below runs the same
        // path as a user returning from the form.
        controller.pause().stop();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, withdrawIntent).setup().get();
        TextView bank = (TextView) withdraw.findViewById(R.id.bank);
        EditText number = (EditText) withdraw.findViewById(R.id.number);
        // The bank name only appears once the account request answers, so the prefilled fields are
        // read after it.
        TestHelp.waitFor(() -> bank.getText().toString().equals("中国工商银行"));
        assertEquals("520.00元", ((TextView) withdraw.findViewById(R.id.cash_able_number)).getText().toString());
        assertEquals("张伟", ((EditText) withdraw.findViewById(R.id.name)).getText().toString());
        assertEquals("6222 0202 0000 1234 567", ((EditText) withdraw.findViewById(R.id.card)).getText().toString());

        // the bank row → the bank list → 中国建设银行
        withdraw.findViewById(R.id.banklayout).performClick();
        // The bank list is started for a result; its record carries the intent it needs.
        ShadowActivity.IntentForResult forResult = shadowOf(withdraw).getNextStartedActivityForResult();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, forResult.intent).setup().get();
        MyListView bankListPull = (MyListView) banks.findViewById(R.id.listview);
        ListView bankList = bankListPull.getRefreshableView();
        TestHelp.waitFor(() -> rows(bankList) == 5);
        // Tapping the second bank finishes the list with a result. Robolectric does not pass that
        // result back by itself, so receiveResult below hands it to the form.
        tapRow(bankList, 1);
        assertTrue(banks.isFinishing());
        shadowOf(withdraw).receiveResult(forResult.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", bank.getText().toString());

        // 全部提取 fills the balance; then 120.50 typed and confirmed in the dialog
        withdraw.findViewById(R.id.getcash_all).performClick();
        assertEquals("520.00", number.getText().toString());
        // Cleared first, because the typed keys are appended and would otherwise be added after
        // 520.00.
        number.setText("");
        type(number, "120.50");
        withdraw.findViewById(R.id.btn_cash).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String check = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        // The dialog restates the form: the amount as typed, the bank chosen from the list, and
        // the prefilled name and card with its spaces.
        assertEquals("金额  120.50\n银行  中国建设银行\n姓名  张伟\n卡号  6222 0202 0000 1234 567", check);
        dialog.findViewById(R.id.positive).performClick();
        TestHelp.waitFor(withdraw::isFinishing);
        // 520.00 − 120.50 = 399.50, the balance reported after the server accepts the withdrawal.
        assertEquals("提取成功!\n余额：399.50", ShadowToast.getTextOfLatestToast());
        // The server stored the chosen bank's id and the card number without the spaces the form
        // shows, which proves the form sent the bank picked from the list.
        assertEquals("{\"bankId\":\"k02\",\"accountName\":\"张伟\",\"accountNum\":\"6222020200001234567\"}",
                server.user("13800000000").get("bankAccount").toString());

        // back on the balance screen: the new balance and the withdrawal on top
        controller.restart().resume();
        TestHelp.waitFor(() -> rows(list) == 15 && text(row(list, 0), R.id.money).equals("-120.50"));
        assertEquals("399.50元", ((TextView) balance.findViewById(R.id.current_balance)).getText().toString());
        assertEquals("提现到中国建设银行", text(row(list, 0), R.id.describe));
        // the list loads from the top again, so all 18 details can be reached
        scrollToEnd(pull);
        // The 17 earlier details plus the new withdrawal make 18.
        TestHelp.waitFor(() -> rows(list) == 18);
    }

    @Test
    public void amountLimitedToBalanceWithTwoDecimals() {
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra(WithdrawActivity.banlanceTAG, "520.00")).setup().get();
        EditText number = (EditText) withdraw.findViewById(R.id.number);
        // Waits until the account answer has filled the form, so that later answer cannot change
        // the fields during the typing below.
        TestHelp.waitFor(() -> ((TextView) withdraw.findViewById(R.id.bank)).length() > 0);

        // Typed key by key: "6" and "60" are within 520.00, but "600" is not, so only the last key
        // is rejected, leaving "60" and a toast.
        type(number, "600");
        assertEquals("60", number.getText().toString());
        assertEquals("输入的最大金额不能大于可提取余额", ShadowToast.getTextOfLatestToast());
        number.setText("");
        // The trailing point is dropped, leaving "520"; an amount equal to the whole balance still
        // turns the button on.
        type(number, "520.");
        assertEquals("520", number.getText().toString());
        assertTrue(withdraw.findViewById(R.id.btn_cash).isEnabled());
        number.setText("");
        // A third decimal is refused, so "5.129" stops at "5.12".
        type(number, "5.129");
        assertEquals("5.12", number.getText().toString());
        number.setText("");
        // An amount of zero keeps the confirm button off.
        type(number, "0");
        assertFalse(withdraw.findViewById(R.id.btn_cash).isEnabled());

        // a point typed first reads 0.
        number.setText("");
        type(number, ".5");
        assertEquals("0.5", number.getText().toString());
    }

    @Test
    public void bankChosenLastCompletesTheForm() {
        // Removing bankId from the seeded account makes the form open without a bank chosen, while
        // the name and card are still filled.
        server.user("13800000000").getAsJsonObject("bankAccount").remove("bankId");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra(WithdrawActivity.banlanceTAG, "520.00")).setup().get();
        TestHelp.waitFor(() -> ((TextView) withdraw.findViewById(R.id.name)).getText().toString().equals("张伟"));
        type((EditText) withdraw.findViewById(R.id.number), "100");
        // An amount alone is not enough: with no bank chosen, the button stays off.
        assertFalse(withdraw.findViewById(R.id.btn_cash).isEnabled());

        withdraw.findViewById(R.id.banklayout).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(withdraw).getNextStartedActivityForResult();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, forResult.intent).setup().get();
        ListView bankList = ((MyListView) banks.findViewById(R.id.listview)).getRefreshableView();
        TestHelp.waitFor(() -> rows(bankList) == 5);
        tapRow(bankList, 0);
        shadowOf(withdraw).receiveResult(forResult.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // Choosing any bank afterwards, here the first row, completes the form and turns the
        // button on.
        assertTrue(withdraw.findViewById(R.id.btn_cash).isEnabled());
    }

    /** Types text key by key (each key through the field's input filter). */
    private static void type(EditText field, String text) {
        // Appended one character at a time, so every key passes the field's input filter and text
        // watchers as its own edit, as it would on a keyboard.
        for (char c : text.toCharArray()) field.getText().append(String.valueOf(c));
    }
}
