/*
 * Drives the passenger wallet screens end to end under Robolectric against the server reached
 * through TestSupport, whose admin controls approve or reject transactions and expose server state
 * as JSON. Each test signs passengers in, seeds money through fund or topUp, clicks through real
 * activities, and polls with TestSupport.waitUntil until the asynchronous answers reach the views.
 * The static helpers at the bottom are also imported by WalletRulesTest: topUp and fund call the
 * API directly, pendingTx and balanceOf read server state, and row, text, error, dialogButton and
 * pull reach into list rows, input layouts, dialogs and the refresh listener.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.MainFragments.WalletFragment;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.TransferFragments.HowMuchFragment;
import com.zenrira.ecabpassengerapp.TransferFragments.TransferConfirmationFragment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet jobs as a passenger runs them, against the stand-in server and its admin control. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        // Each test reaches the admin controls through this same call, so it is touched here
        // before every test.
        TestSupport.server();
    }

    @Test
    public void balanceTransactionsDetailsRefreshAndOfflineBanner() throws Exception {
        // The newest sign-in is the passenger whose saved token topUp and the screens use.
        TestSupport.signIn("Abel Wallet", TestSupport.newPhone(), "secret12");
        // After this approved 250 and the pending 40 below, the server balance is 250, because a
        // pending top-up adds nothing until it is approved.
        fund(250);
        // The returned id is kept so the admin can approve exactly this request later in the test.
        int pending = topUp(40);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.wallet_button).performClick();
        // Builds the wallet from the intent the profile screen started, which also checks that the
        // button really targets WalletActivity.
        WalletActivity wallet = open(profile, WalletActivity.class);

        TextView balance = wallet.findViewById(R.id.current_balance);
        RecyclerView list = wallet.findViewById(R.id.transaction_list_holder);
        // Two rows are expected: the pending 40 and the approved 250.
        TestSupport.waitUntil(() -> "250.00".contentEquals(balance.getText()) && list.getAdapter().getItemCount() == 2);
        // The balance opens masked; each tap of show_hide_balance flips between the password
        // transformation and plain text.
        assertTrue(balance.getTransformationMethod() instanceof PasswordTransformationMethod);
        wallet.findViewById(R.id.show_hide_balance).performClick();
        TestSupport.waitUntil(() -> balance.getTransformationMethod() == null);
        wallet.findViewById(R.id.show_hide_balance).performClick();
        TestSupport.waitUntil(() -> balance.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Row 0 is the pending request, so the newest transaction is listed first.
        assertEquals("PENDING", text(row(list, 0), R.id.transaction_status));
        assertEquals("APPROVED", text(row(list, 1), R.id.transaction_status));
        assertEquals("Top Up", text(row(list, 0), R.id.transaction_type));
        // Tapping a row opens a details dialog, which ShadowDialog exposes as the latest dialog.
        row(list, 0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("ETB 40.00", ((TextView) details.findViewById(R.id.detail_amount)).getText().toString());
        assertEquals("PENDING", ((TextView) details.findViewById(R.id.detail_status)).getText().toString());
        details.findViewById(R.id.btn_close).performClick();

        // The admin approves the pending top-up; a pull to refresh shows it.
        TestSupport.server().controls().decideTransaction(pending, true);
        // Runs the refresh listener directly, since Robolectric has no swipe gesture.
        pull(wallet.findViewById(R.id.swipe_refresh));
        // 250 plus the approved 40 gives 290.00, and the same row now reads APPROVED.
        TestSupport.waitUntil(() -> "290.00".contentEquals(balance.getText())
                && "APPROVED".equals(text(row(list, 0), R.id.transaction_status)));

        // Offline: the reload shows the connection banner and keeps the last balance.
        ConnectivityManager cm = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reload must take the offline branch without reaching the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        wallet.findViewById(R.id.reload_balance).performClick();
        // The offline branch makes the banner visible and leaves the balance view unchanged, so it
        // still shows 290.00.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.no_internet_notification).getVisibility());
        assertEquals("290.00", balance.getText().toString());
    }

    @Test
    public void sendMoneyByPhone() throws Exception {
        // Signed in first, so the sender signed in next holds the token the transfer uses.
        String to = TestSupport.newPhone();
        TestSupport.signIn("Hana Receiver", to, "secret12");
        TestSupport.signIn("Sami Sender", TestSupport.newPhone(), "secret12");
        fund(100);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.btn_send).performClick();
        WalletTransferActivity send = open(wallet, WalletTransferActivity.class);
        TextView balance = send.findViewById(R.id.current_balance);
        // The transfer screen loads its own balance and prefixes it with "Balance: ETB ".
        TestSupport.waitUntil(() -> "Balance: ETB 100.00".contentEquals(balance.getText()));

        EditText phone = send.findViewById(R.id.receiver_phone_input);
        // A four-digit number fails the client-side phone check before any search is sent.
        phone.setText("0812");
        send.findViewById(R.id.search_button).performClick();
        assertEquals("Please enter a valid phone number", error(send, R.id.receiver_phone_layout));
        // For a phone such as +251911223344, substring(4) drops the first four characters and the
        // leading 0 gives the local form 0911223344.
        phone.setText("0" + to.substring(4));
        send.findViewById(R.id.search_button).performClick();
        TestSupport.waitUntil(() -> "Hana Receiver".equals(text(send.getWindow().getDecorView(), R.id.receiver_name)));

        EditText amount = send.findViewById(R.id.amount_input);
        // The check runs while typing: 150 against a balance of 100 sets the inline error at once.
        amount.setText("150");
        assertEquals("Insufficient balance", error(send, R.id.amount_layout));
        // The button repeats the same message as a toast and opens no confirmation dialog.
        send.findViewById(R.id.transfer_button).performClick();
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        amount.setText("60");
        // 60 fits the balance, so the button opens the password confirmation dialog.
        send.findViewById(R.id.transfer_button).performClick();
        confirmWithPassword("secret12");
        // 100 minus 60 leaves 40.00 on screen, and the server credits the receiver with 60.
        TestSupport.waitUntil(() -> "Balance: ETB 40.00".contentEquals(balance.getText()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transfer of 60.00 ETB to Hana Receiver"));
        assertEquals(60.0, balanceOf(to), 0.001);
    }

    @Test
    public void sendMoneyToPickedContact() throws Exception {
        String to = TestSupport.newPhone();
        TestSupport.signIn("Liya Contact", to, "secret12");
        TestSupport.signIn("Sami Sender", TestSupport.newPhone(), "secret12");
        fund(50);
        // The picked row, as the contacts provider returns it: a local number written with spaces.
        String local = "0" + to.substring(4);
        // With local 0911223344 this row reads 0911 223 344, and the screen is expected to show
        // the number with the spaces removed.
        Contacts.row = new String[]{local.substring(0, 4) + " " + local.substring(4, 7) + " " + local.substring(7), "Liya C."};
        // Registers the provider under the contacts authority so the activity's query on the
        // picked Uri lands in Contacts.query.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        WalletTransferActivity send = Robolectric.buildActivity(WalletTransferActivity.class).setup().get();
        TextView balance = send.findViewById(R.id.current_balance);
        TestSupport.waitUntil(() -> "Balance: ETB 50.00".contentEquals(balance.getText()));
        send.findViewById(R.id.contact_picker_button).performClick();
        // The picker is started for a result; the test answers it by hand with a phone Uri.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals(local, text(send.getWindow().getDecorView(), R.id.receiver_phone));
        assertEquals("Liya C.", text(send.getWindow().getDecorView(), R.id.receiver_name));

        ((EditText) send.findViewById(R.id.amount_input)).setText("20");
        // 20 of the 50 funded leaves 30.00 after the password confirmation.
        send.findViewById(R.id.transfer_button).performClick();
        confirmWithPassword("secret12");
        TestSupport.waitUntil(() -> "Balance: ETB 30.00".contentEquals(balance.getText()));
        assertEquals(20.0, balanceOf(to), 0.001);
    }

    @Test
    public void topUpWithReceiptIsPendingUntilApproved() throws Exception {
        // The returned user supplies the id that pendingTx needs to find this passenger's request.
        User me = TestSupport.signIn("Tigist TopUp", TestSupport.newPhone(), "secret12");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.btn_deposit).performClick();
        TopUpActivity topUp = open(wallet, TopUpActivity.class);

        EditText amount = topUp.findViewById(R.id.amount_input);
        amount.setText("5");
        // 5 is under the 10 minimum, so the inline error appears while typing.
        assertEquals("Minimum top-up amount is ETB 10", error(topUp, R.id.amount_layout));
        // Choosing the 100 preset replaces the text and clears the error.
        topUp.findViewById(R.id.amount_100).performClick();
        assertNull(error(topUp, R.id.amount_layout));
        topUp.findViewById(R.id.topup_button).performClick();
        // The submit asks for confirmation first; with no receipt chosen yet, the request stops at
        // a toast.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please upload a payment receipt", ShadowToast.getTextOfLatestToast());

        topUp.findViewById(R.id.btn_upload_receipt).performClick();
        // The upload button starts a picker for a result, answered below with a content Uri.
        Intent picker = shadowOf(topUp).getNextStartedActivityForResult().intent;
        // The picker answers with a content Uri (of a provider this test host lacks); its bytes are a 1×1 PNG.
        Uri receipt = Uri.parse("content://receipts.test/bank-receipt.png");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        // The shadow content resolver serves these bytes for the Uri, so the activity can read the
        // receipt without a real provider.
        shadowOf(topUp.getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(png));
        shadowOf(topUp).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(receipt));
        // A picked receipt shows the preview card; a successful submit hides it again.
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.card_receipt_preview).getVisibility());
        topUp.findViewById(R.id.topup_button).performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // String.valueOf turns a null toast text into "null" so startsWith never throws while no
        // toast exists.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Top-up request submitted"));
        assertEquals(View.GONE, topUp.findViewById(R.id.card_receipt_preview).getVisibility());

        TextView balance = wallet.findViewById(R.id.current_balance);
        RecyclerView list = wallet.findViewById(R.id.transaction_list_holder);
        pull(wallet.findViewById(R.id.swipe_refresh));
        TestSupport.waitUntil(() -> "PENDING".equals(text(row(list, 0), R.id.transaction_status)));
        // The same pull also reloads the balance; settling lets that answer land before the check.
        TestSupport.settle(); // the pull's balance call answers too
        // A pending top-up leaves the balance at 0.00.
        assertEquals("0.00", balance.getText().toString());
        // The admin approves the newest pending topup of this passenger, found through server
        // state rather than a returned id.
        TestSupport.server().controls().decideTransaction(pendingTx(me.getId(), "topup"), true);
        pull(wallet.findViewById(R.id.swipe_refresh));
        TestSupport.waitUntil(() -> "100.00".contentEquals(balance.getText())
                && "APPROVED".equals(text(row(list, 0), R.id.transaction_status)));
    }

    @Test
    public void withdrawIsPendingUntilApproved() throws Exception {
        User me = TestSupport.signIn("Dawit Withdraw", TestSupport.newPhone(), "secret12");
        // Starts with 100 on the server so a 50 withdrawal fits.
        fund(100);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity withdraw = open(wallet, WithdrawActivity.class);
        TextView available = withdraw.findViewById(R.id.current_balance);
        TestSupport.waitUntil(() -> "Available Balance: ETB 100.00".contentEquals(available.getText()));

        EditText amount = withdraw.findViewById(R.id.amount_input);
        amount.setText("5");
        // 5 is below the 10 withdrawal minimum; the button below gives the same message as a
        // toast.
        assertEquals("Minimum withdrawal amount is ETB 10", error(withdraw, R.id.amount_layout));
        withdraw.findViewById(R.id.withdraw_button).performClick();
        assertEquals("Minimum withdrawal amount is ETB 10", ShadowToast.getTextOfLatestToast());
        // The 50 preset clears the error, and the confirmation dialog follows the button.
        withdraw.findViewById(R.id.amount_50).performClick();
        withdraw.findViewById(R.id.withdraw_button).performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Withdrawal request submitted for approval.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit empties the amount field.
        assertEquals("", amount.getText().toString());

        // The server still holds 100 while the withdrawal is pending; only approval takes the 50
        // off.
        assertEquals(100.0, balanceOf(me.getPhone()), 0.001);
        TestSupport.server().controls().decideTransaction(pendingTx(me.getId(), "withdraw"), true);
        TextView balance = wallet.findViewById(R.id.current_balance);
        RecyclerView list = wallet.findViewById(R.id.transaction_list_holder);
        pull(wallet.findViewById(R.id.swipe_refresh));
        // After approval the wallet shows 100 minus 50, with the withdrawal as the newest row.
        TestSupport.waitUntil(() -> "50.00".contentEquals(balance.getText())
                && "Withdrawal".equals(text(row(list, 0), R.id.transaction_type)));
        assertEquals("APPROVED", text(row(list, 0), R.id.transaction_status));
    }

    @Test
    public void newWalletShowsBalanceAndHistory() throws Exception {
        TestSupport.signIn("Meron NewWallet", TestSupport.newPhone(), "secret12");
        fund(100);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<NewWalletActivity> run = Robolectric.buildActivity(NewWalletActivity.class).setup();
        NewWalletActivity wallet = run.get();
        TextView balance = wallet.findViewById(R.id.balance_text);
        RecyclerView list = wallet.findViewById(R.id.transactions_recycler_view);
        // The single approved 100 top-up gives one row.
        TestSupport.waitUntil(() -> "ETB 100.00".contentEquals(balance.getText()) && list.getAdapter().getItemCount() == 1);
        // This screen signs amounts by direction, so money in shows a leading +.
        assertEquals("+ETB 100.00", text(row(list, 0), R.id.transaction_amount));
        wallet.findViewById(R.id.toggle_balance).performClick();
        // Masking replaces the text itself with bullets instead of setting a transformation
        // method.
        assertEquals("••••••", balance.getText().toString());
        wallet.findViewById(R.id.toggle_balance).performClick();
        assertEquals("ETB 100.00", balance.getText().toString());
        wallet.findViewById(R.id.action_add_money).performClick();
        // Each action only starts an activity; getNextStartedActivity consumes it, so the next
        // check sees the following start.
        assertEquals(TopUpActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.action_send_money).performClick();
        assertEquals(WalletTransferActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // Back offline: the refresh on return says so.
        ConnectivityManager cm = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Pausing and resuming makes the activity refresh, and with no network it answers with a
        // toast.
        run.pause().resume();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferStepsToWhomHowMuchConfirmation() {
        String to = TestSupport.newPhone();
        TestSupport.signIn("Kebede Steps", to, "secret12");
        TestSupport.signIn("Sara Steps", TestSupport.newPhone(), "secret12");
        // The transfer runs as three fragments in one activity: receiver, amount, confirmation.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        EditText phone = transfer.findViewById(R.id.receiver_input);
        View next = transfer.findViewById(R.id.NextToHowMuch);
        // The receiver field opens prefilled with the +251 prefix.
        assertEquals("+251", phone.getText().toString());

        // This number belongs to no signed-in passenger, so the lookup shows the no-user notice.
        phone.setText("+251700000001");
        next.performClick();
        TextView notice = transfer.findViewById(R.id.notification_message);
        TestSupport.waitUntil(() -> "No user found with this phone number.".contentEquals(notice.getText()));
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.no_user_notification).getVisibility());

        phone.setText(to);
        assertTrue(next.isEnabled());
        next.performClick();
        // A found receiver swaps the container to the amount step.
        TestSupport.waitUntil(() -> current(transfer) instanceof HowMuchFragment);
        transfer.findViewById(R.id.NextToConfirmation).performClick();
        // An empty amount is refused on the EditText itself, not on a TextInputLayout.
        assertEquals("Amount is required", ((EditText) transfer.findViewById(R.id.amount_input)).getError().toString());
        ((EditText) transfer.findViewById(R.id.amount_input)).setText("20");
        transfer.findViewById(R.id.NextToConfirmation).performClick();
        TestSupport.waitUntil(() -> current(transfer) instanceof TransferConfirmationFragment);
        // Back pops the confirmation step and returns to the amount step.
        transfer.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.waitUntil(() -> current(transfer) instanceof HowMuchFragment);
    }

    @Test
    public void walletFragmentOpensMaskedAndToggles() throws Exception {
        // A bare host activity shows that the fragment works outside the wallet activities.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously so its views are found right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WalletFragment()).commitNow();
        TextView balance = host.findViewById(R.id.current_balance);
        assertTrue(balance.getTransformationMethod() instanceof PasswordTransformationMethod);
        host.findViewById(R.id.show_hide_balance).performClick();
        TestSupport.waitUntil(() -> balance.getTransformationMethod() == null);
        host.findViewById(R.id.show_hide_balance).performClick();
        TestSupport.waitUntil(() -> balance.getTransformationMethod() instanceof PasswordTransformationMethod);
        SwipeRefreshLayout refresh = host.findViewById(R.id.swipe_refresh);
        // The spinner is turned on by hand so the test can see the listener turn it off.
        refresh.setRefreshing(true);
        pull(refresh);
        // Advances the main looper by three seconds so any delayed stop of the spinner runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(refresh.isRefreshing());
    }

    // ---- helpers

    /** Tops up the signed-in passenger and has the admin approve it. */
    static void fund(double amount) throws Exception {
        // Submits a top-up and has the admin approve it at once, so the balance rises by amount
        // before the screens load.
        TestSupport.server().controls().decideTransaction(topUp(amount), true);
    }

    /** The id of the passenger's newest pending transaction of a type, as the admin panel lists it. */
    static int pendingTx(int userId, String type) {
        // Stays 0 when nothing matches, which fails the assertion below.
        int id = 0;
        for (JsonElement e : TestSupport.server().controls().state().getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            // Of all matches the largest id is kept, so the last of several pending requests is
            // chosen when ids rise with each request.
            if (t.get("user_id").getAsInt() == userId && type.equals(t.get("type").getAsString())
                    && "pending".equals(t.get("status").getAsString())) id = Math.max(id, t.get("id").getAsInt());
        }
        assertTrue("no pending " + type, id > 0);
        return id;
    }

    /** A passenger's balance on the server. */
    static double balanceOf(String phone) {
        // Scans the users in server state by phone, so the phone must be in exactly the form the
        // server stored.
        for (JsonElement e : TestSupport.server().controls().state().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (phone.equals(u.get("phone").getAsString())) return u.get("balance").getAsDouble();
        }
        // An unknown phone fails the test instead of returning 0.
        throw new AssertionError("no user " + phone);
    }

    /** Types the password into the transfer confirmation and confirms. */
    static void confirmWithPassword(String password) {
        // Expects the latest dialog to be the transfer's password dialog; any dialog opened after
        // it would be used instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText(password);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Clicks a button of the newest AlertDialog, then runs main-looper work and 20 ms of delayed
     * work so what the click posts has run.
     */
    static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity activity, int layoutId) {
        // Reads the error of a TextInputLayout, which holds the inline message for its field.
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Null means no error is shown, which tests check with assertNull.
        return error == null ? null : error.toString();
    }

    static Fragment current(AppCompatActivity activity) {
        // The transfer steps replace fragments in fragment_container, so this is the step on
        // screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The contacts provider as the picker's result Uri reaches it: one phone row. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can set the row before the activity queries; it is shared by every
         * instance and stays set after the test.
         */
        static String[] row;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column order NUMBER then DISPLAY_NAME must match the order of the values in row.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // The same row is returned for any Uri, projection or selection.
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Returning true lets the provider be created by buildContentProvider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String token() {
        // Reads the token saved at sign-in; it is an empty string when none is saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "");
    }

    /** A top-up request of the signed-in passenger, as TopUpActivity sends it; returns its id. */
    static int topUp(double amount) throws IOException, org.json.JSONException {
        // Calls the same endpoint the top-up screen uses, directly and synchronously.
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // A three-byte body is enough for the server to accept a receipt part named receipt.
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3});
        // The amount goes as plain text, so 40 is sent as "40.0".
        String body = api.topUpWallet("Bearer " + token(),
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(amount)),
                MultipartBody.Part.createFormData("receipt", "r.jpg", image)).execute().body().string();
        // The reply carries the new transaction under transaction; its id lets the admin decide
        // this exact request.
        return new JSONObject(body).getJSONObject("transaction").getInt("id");
    }

    /** The activity the given one just started, created and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the intent the activity just started and checks it targets the expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from that intent keeps any extras the starting screen put on it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** What a pull on the refresh layout does: its listener runs. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The refresh listener lives in a private field, read by reflection to call onRefresh as a
        // swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static View row(RecyclerView list, int position) {
        // A detached RecyclerView lays out no rows; measuring and laying it out at 1080 by 1920
        // makes it bind the visible view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no laid-out row yet, such as before the data arrives.
        return holder == null ? null : holder.itemView;
    }

    static String text(View parent, int id) {
        // A null parent gives null, so waitUntil conditions stay false instead of throwing while
        // rows are missing.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }
}
