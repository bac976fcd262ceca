/*
 * Checks the edge rules beneath the wallet flows with the same Robolectric setup and the helpers
 * of WalletJobsTest: which phone forms the receiver search takes and how it treats a number edited
 * mid-search, the amount limits of the top-up, withdraw and send screens, refusals from the server
 * that must leave balances untouched, and the type, status, colour and sign each transaction gets
 * on the two wallet screens. Tests seed money through fund and the API, drive the screens, and
 * compare what is shown with the server state read through balanceOf.
 */
package com.zenrira.ecabpassengerapp;

import static com.zenrira.ecabpassengerapp.WalletJobsTest.balanceOf;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.confirmWithPassword;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.error;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.fund;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.row;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.text;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.token;
import static com.zenrira.ecabpassengerapp.WalletJobsTest.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the wallet jobs rest on: phone forms, amount limits, balance checks, types and statuses as shown. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
    /**
     * Colours as opaque ARGB ints, compared with getCurrentTextColor on the amount and status
     * views.
     */
    private static final int GREEN = 0xFF4CAF50, ORANGE = 0xFFFF9800, RED = 0xFFF44336, BLUE = 0xFF2196F3;

    @Before
    public void setUp() {
        // Touched before every test, as the helpers reach the admin controls through this call.
        TestSupport.server();
    }

    /** The forms the send-money job does not type (251…, the bare nine digits); an empty or edited number is refused, also one edited while its search is out. */
    @Test
    public void receiverSearchAcceptsEthiopianMobileFormsOnly() {
        // Signed in first as the receiver; the second sign-in is the sender who searches.
        String to = TestSupport.newPhone();
        TestSupport.signIn("Almaz Phone", to, "secret12");
        TestSupport.signIn("Yonas Phone", TestSupport.newPhone(), "secret12");
        WalletTransferActivity send = Robolectric.buildActivity(WalletTransferActivity.class).setup().get();
        EditText phone = send.findViewById(R.id.receiver_phone_input);
        View search = send.findViewById(R.id.search_button);

        // An empty field is refused before any search.
        search.performClick();
        assertEquals("Please enter phone number", error(send, R.id.receiver_phone_layout));
        // For +251911223344 these are 251911223344 and 911223344; both must find the receiver with
        // no inline error.
        for (String good : new String[]{to.substring(1), to.substring(4)}) {
            phone.setText(good);
            search.performClick();
            assertNull(good, error(send, R.id.receiver_phone_layout));
            // Waits for the receiver card, which appears once the search answers.
            TestSupport.waitUntil(() -> send.findViewById(R.id.receiver_info_layout).getVisibility() == View.VISIBLE);
            assertEquals(good, "Almaz Phone", text(send.getWindow().getDecorView(), R.id.receiver_name));
        }

        // A number edited while its search is out: the answer names the old number's owner, and
        // nothing is sent to the new one.
        phone.setText(to.substring(1));
        // The search is sent for the found number and the field is changed before its answer
        // arrives.
        search.performClick();
        phone.setText("+251700000001");
        TestSupport.waitUntil(() -> send.findViewById(R.id.receiver_info_layout).getVisibility() == View.VISIBLE);
        ((EditText) send.findViewById(R.id.amount_input)).setText("5");
        // The answer still shows the card, but the transfer is refused because the number on
        // screen no longer matches the one searched.
        send.findViewById(R.id.transfer_button).performClick();
        assertEquals("Please search for receiver first", ShadowToast.getTextOfLatestToast());

        // Editing the number drops the found receiver; nothing is sent until it is searched again.
        phone.setText("+251700000001");
        // Changing the text alone drops any found receiver, so the transfer is refused again.
        send.findViewById(R.id.transfer_button).performClick();
        assertEquals("Please search for receiver first", ShadowToast.getTextOfLatestToast());
        search.performClick();
        // An unknown number gives a toast and keeps the amount field hidden.
        TestSupport.waitUntil(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, send.findViewById(R.id.amount_layout).getVisibility());
    }

    /** The amount checks the send, top-up and withdraw jobs do not reach: zero or less, the top-up maximum, no number, withdrawing more than the balance. */
    @Test
    public void amountLimitsAndBalanceChecks() throws Exception {
        String to = TestSupport.newPhone();
        TestSupport.signIn("Bethel Limits", to, "secret12");
        TestSupport.signIn("Eden Limits", TestSupport.newPhone(), "secret12");
        // The screens below all wait for the 100 balance, which the withdraw and send checks rely
        // on.
        fund(100);

        TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        TestSupport.waitUntil(() -> "Current Balance: ETB 100.00".contentEquals(((TextView) topUp.findViewById(R.id.current_balance)).getText()));
        // Zero, just over the 10,000 maximum, and a lone dot that is not a number each give their
        // own message.
        checkAmounts(topUp, R.id.topup_button, "0", "Amount must be greater than 0",
                "10000.01", "Maximum top-up amount is ETB 10,000", ".", "Invalid amount");

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TestSupport.waitUntil(() -> "Available Balance: ETB 100.00".contentEquals(((TextView) withdraw.findViewById(R.id.current_balance)).getText()));
        // 100.01 is over the 100 balance by one cent, enough to be refused.
        checkAmounts(withdraw, R.id.withdraw_button, "-5", "Amount must be greater than 0", "100.01", "Insufficient balance");

        WalletTransferActivity send = sendTo(to, "Bethel Limits");
        // The send screen refuses zero the same way.
        checkAmounts(send, R.id.transfer_button, "0", "Amount must be greater than 0");
    }

    @Test
    public void serverRefusalsAreShownAndChangeNothing() throws Exception {
        String to = TestSupport.newPhone();
        TestSupport.signIn("Fikru Refused", to, "secret12");
        // The sender's user gives the phone used to read its balance afterwards.
        User me = TestSupport.signIn("Genet Refused", TestSupport.newPhone(), "secret12");
        fund(100);

        WalletTransferActivity send = sendTo(to, "Fikru Refused");
        ((EditText) send.findViewById(R.id.amount_input)).setText("30");
        send.findViewById(R.id.transfer_button).performClick();
        // An empty password is refused in the app before any request.
        confirmWithPassword("");
        assertEquals("Password is required", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.transfer_button).performClick();
        // A wrong password reaches the server, whose refusal text is shown as a toast.
        confirmWithPassword("wrong-pass");
        TestSupport.waitUntil(() -> "Incorrect password.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither side's balance moved: the sender keeps 100 and the receiver 0.
        assertEquals(100.0, balanceOf(me.getPhone()), 0.001);
        assertEquals(0.0, balanceOf(to), 0.001);

        // A pending withdrawal holds its amount: the server refuses a second one the balance no longer covers.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText amount = withdraw.findViewById(R.id.amount_input);
        TestSupport.waitUntil(() -> "Available Balance: ETB 100.00".contentEquals(((TextView) withdraw.findViewById(R.id.current_balance)).getText()));
        // 80 of 100 is accepted as a pending withdrawal.
        amount.setText("80");
        withdraw.findViewById(R.id.withdraw_button).performClick();
        WalletJobsTest.dialogButton(Dialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Withdrawal request submitted for approval.".equals(ShadowToast.getTextOfLatestToast()));
        // 80 pending plus 50 makes 130, more than the 100 balance, so the server refuses even
        // though the screen still shows 100.
        amount.setText("50");
        withdraw.findViewById(R.id.withdraw_button).performClick();
        WalletJobsTest.dialogButton(Dialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Withdrawal request failed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request keeps the typed amount, unlike a successful one, which clears it.
        assertEquals("50", amount.getText().toString());
        // The pending 80 is not yet taken from the server balance.
        assertEquals(100.0, balanceOf(me.getPhone()), 0.001);
    }

    @Test
    public void transactionTypesAndStatusesAsShown() throws Exception {
        String to = TestSupport.newPhone();
        TestSupport.signIn("Hirut Types", to, "secret12");
        TestSupport.signIn("Ismail Types", TestSupport.newPhone(), "secret12");
        fund(100);
        // A 20 top-up the admin rejects, so it is listed but adds nothing.
        TestSupport.server().controls().decideTransaction(topUp(20), false);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // These two calls go through the API directly; only their success is checked here.
        assertTrue(api.withdrawMoney("Bearer " + token(), "30").execute().isSuccessful());
        assertTrue(api.transferMoney("Bearer " + token(), to, "10", "secret12").execute().isSuccessful());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.transaction_list_holder);
        // 100 minus the approved 10 transfer gives 90; the pending 30 withdrawal and the rejected
        // top-up leave the balance unchanged.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4
                && "90.00".contentEquals(((TextView) wallet.findViewById(R.id.current_balance)).getText()));
        // Newest first: transfer, withdrawal, rejected top-up, approved top-up.
        String[][] shown = {{"Transfer", "APPROVED"}, {"Withdrawal", "PENDING"}, {"Top Up", "REJECTED"}, {"Top Up", "APPROVED"}};
        // Amount colour follows the type (blue transfer, red withdrawal, green top-up); status
        // colour is green for approved, orange for pending, red for rejected.
        int[][] colours = {{BLUE, GREEN}, {RED, ORANGE}, {GREEN, RED}, {GREEN, GREEN}};
        for (int i = 0; i < 4; i++) {
            View r = row(list, i);
            assertEquals(shown[i][0], text(r, R.id.transaction_type));
            assertEquals(shown[i][1], text(r, R.id.transaction_status));
            assertEquals(colours[i][0], ((TextView) r.findViewById(R.id.transaction_amount)).getCurrentTextColor());
            assertEquals(colours[i][1], ((TextView) r.findViewById(R.id.transaction_status)).getCurrentTextColor());
        }
        // Row 2 is the rejected top-up; its details dialog colours the status red too.
        row(list, 2).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        TextView status = details.findViewById(R.id.detail_status);
        assertEquals("REJECTED", status.getText().toString());
        assertEquals(RED, status.getCurrentTextColor());
        assertEquals("Note: Top-up by bank receipt", ((TextView) details.findViewById(R.id.detail_note)).getText().toString());

        // The other wallet screen signs amounts by direction: money in +, money out −.
        NewWalletActivity other = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
        RecyclerView otherList = other.findViewById(R.id.transactions_recycler_view);
        TestSupport.waitUntil(() -> otherList.getAdapter().getItemCount() == 4);
        // The rejected 20 still shows with +, so the sign comes from direction, not from status.
        String[] amounts = {"-ETB 10.00", "-ETB 30.00", "+ETB 20.00", "+ETB 100.00"};
        for (int i = 0; i < 4; i++) assertEquals(amounts[i], text(row(otherList, i), R.id.transaction_amount));
    }

    /** The send-money screen once it shows the 100 ETB balance and has found the receiver by phone. */
    private static WalletTransferActivity sendTo(String phone, String name) {
        WalletTransferActivity send = Robolectric.buildActivity(WalletTransferActivity.class).setup().get();
        // Waits for a 100 balance, so the caller must have funded the sender with exactly 100.
        TestSupport.waitUntil(() -> "Balance: ETB 100.00".contentEquals(((TextView) send.findViewById(R.id.current_balance)).getText()));
        ((EditText) send.findViewById(R.id.receiver_phone_input)).setText(phone);
        send.findViewById(R.id.search_button).performClick();
        TestSupport.waitUntil(() -> name.equals(text(send.getWindow().getDecorView(), R.id.receiver_name)));
        return send;
    }

    /** Pairs of amount and expected message: the inline error while typing, then the same message on the button. */
    private static void checkAmounts(Activity screen, int buttonId, String... cases) {
        EditText amount = screen.findViewById(R.id.amount_input);
        for (int i = 0; i < cases.length; i += 2) {
            String value = cases[i], expected = cases[i + 1];
            // Resetting toasts makes the latest toast come from this click and not from an earlier
            // case.
            ShadowToast.reset();
            amount.setText(value);
            // The typed value is the assertion message, so a failure names the case.
            assertEquals(value, expected, error(screen, R.id.amount_layout));
            screen.findViewById(buttonId).performClick();
            assertEquals(value, expected, ShadowToast.getTextOfLatestToast());
        }
    }
}
