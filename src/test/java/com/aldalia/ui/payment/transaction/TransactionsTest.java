/*
 * Tests the transaction list screen and the follow-up transactions started from its rows: refunds,
 * pre-authorisation voids and pre-authorisation extensions, by card or by manual card entry.
 * Transactions are first made through the app itself, since sale and preAuthorisation run a card
 * payment to host approval; the list is then opened from the home screen and rows are found by
 * their reference number. Screens are built with this file's started and next, which take the
 * latest matching start from the Robolectric shadow, and results flow back with
 * AppTest.passResult. Checks read the host's store, where a follow-up adds a transaction and
 * changes the original's status.
 */
package com.aldalia.ui.payment.transaction;

import static com.aldalia.AppTest.passResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.ui.admin.refund.AdminRefundActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.pre_authorisation.PreAuthorisationActivity;
import com.aldalia.ui.payment.preauthorisationextension.PreAuthorizationExtensionActivity;
import com.aldalia.ui.payment.preauthorizationvoid.PreAuthorizationVoidActivity;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.android.volley.NetworkDispatcher;
import com.dallemex.mpi.MpiClient;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The transaction list, and the refund, pre-authorisation void and extension started from its rows. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Fresh home screen per test, over a signed-in cashier with a reader.
     */
    private MainActivity home;

    @Before
    public void signedInWithAReader() {
        AppTest.signedInWithReader();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeSession() {
        // Session closed and reader client reset so nothing carries into the next test.
        BluetoothModule.getInstance().closeSession();
        MpiClient.reset();
    }

    @Test
    public void theListShowsASaleMadeBeforeAndASearchNarrowsIt() {
        Store.Txn sale = sale("12.50");
        preAuthorisation("30.00");
        TransactionActivity list = transactions();
        // The sale and the pre-authorisation made just above are the only two rows.
        assertEquals(2, rows(list).size());
        View saleRow = row(list, sale.rrn);
        // The row shows the amount with its decimal point, not the stored minor units.
        assertEquals("12.50", text(saleRow, R.id.rowTransactionAmount));
        assertEquals(View.VISIBLE, saleRow.findViewById(R.id.btnRowRefund).getVisibility());
        // A sale row offers refund but not void.
        assertEquals(View.GONE, saleRow.findViewById(R.id.btnRowVoid).getVisibility());

        ((EditText) list.findViewById(R.id.searchText)).setText("12.5");
        // Typing "12.5" leaves only the sale's row; the 30.00 pre-authorisation does not match.
        assertEquals(List.of(sale.rrn), rrns(list));
        ((EditText) list.findViewById(R.id.searchText)).setText("");
        // Clearing the search brings both rows back.
        assertEquals(2, rows(list).size());
    }

    @Test
    public void aDateRangeListsThatRangesTransactions() {
        Store.Txn old = preAuthorisation("30.00");
        // Changes the stored object itself, so the host now holds this pre-authorisation under a
        // past date.
        old.date = "2024-03-05";
        TransactionActivity list = transactions();
        // With the only transaction moved into the past, the opening list shows the not-found
        // message.
        assertEquals(View.VISIBLE, list.findViewById(R.id.notFoundTv).getVisibility());
        // Dispatcher threads counted before the lookup, for the comparison at the end.
        long dispatchers = volleyDispatchers();

        list.findViewById(R.id.datePicker).performClick();
        // The picker is shown through a fragment transaction; running pending transactions makes
        // it findable by its tag at once.
        list.getFragmentManager().executePendingTransactions();
        SmoothDateRangePickerFragment picker = (SmoothDateRangePickerFragment) list.getFragmentManager().findFragmentByTag("smoothDateRangePicker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<DatePicker> dates = new ArrayList<>();
        // The dialog's date pickers are gathered in view-tree order; the first sets the start of
        // the range and the second its end.
        collect(dialog.getWindow().getDecorView(), DatePicker.class, dates);
        // DatePicker months count from 0, so 2 is March: the range runs from 1 to 31 March 2024,
        // which takes in the 5 March date.
        dates.get(0).updateDate(2024, 2, 1);
        dates.get(1).updateDate(2024, 2, 31);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppTest.waitUntil(() -> rows(list).size() == 1);
        assertEquals(List.of(old.rrn), rrns(list));
        // The label shows the start day as day/month/year: 01/03/2024.
        assertEquals(list.getString(R.string.from_date) + "01/03/2024", text(list.getWindow().getDecorView(), R.id.fromDate));
        // the lookup reuses the screen's request queue: no new dispatcher threads
        assertTrue(volleyDispatchers() <= dispatchers);
    }

    private static long volleyDispatchers() {
        // Counts live threads that are Volley NetworkDispatcher instances; starting a new
        // RequestQueue would add more.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void aSupervisorRefundsPartOfASale() {
        // the supervisor signed in: the password is checked with the signed-in user's name
        new SessionManager(home).createUserLoginSession("supervisor", "Supervisor");
        Store.Txn sale = sale("50.00");
        TransactionActivity list = transactions();
        // The refund button on the sale's row starts the refund screen with a plain start, so
        // started is used.
        row(list, sale.rrn).findViewById(R.id.btnRowRefund).performClick();
        AdminRefundActivity refund = started(list, AdminRefundActivity.class);
        // The refund screen arrives with the sale's reference number filled in.
        assertEquals(sale.rrn, ((EditText) refund.findViewById(R.id.edtRRNumber)).getText().toString());

        refund.findViewById(R.id.btnContinue).performClick();
        EditText amount = refund.findViewById(R.id.etRefundAmount);
        // The amount field is shown only after Continue, so the typing waits for it.
        AppTest.waitUntil(amount::isShown);
        // typed in minor units: losing focus shows it with its decimal point
        for (String[] typed : new String[][]{{"35", "0.35"}, {"1250", "12.50"}}) {
            // Focus moves onto the field and away again because the formatting happens when it
            // loses focus: "35" shows as 0.35 and "1250" as 12.50.
            amount.requestFocus();
            amount.setText(typed[0]);
            refund.findViewById(R.id.edtRRNumber).requestFocus();
            assertEquals(typed[1], amount.getText().toString());
        }
        // more than the sale (60.00 typed in minor units) is refused before the supervisor is asked
        amount.setText("6000");
        // 6000 in minor units is 60.00, above the 50.00 sale, so the refund alert appears.
        refund.findViewById(R.id.btnRefund).performClick();
        assertEquals("Refund amount is higher than the Transaction amount", text(refund.getWindow().getDecorView(), R.id.refundAlert));
        // Set directly with no focus change, so the text stays 12.50 as typed.
        amount.setText("12.50");

        refund.findViewById(R.id.btnRefund).performClick();
        // The refund asks for a password in the latest alert dialog, whose view is the password
        // field.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("wrong");
        // Reset so the wait below sees only the mismatch toast.
        ShadowToast.reset();
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(refund.getString(R.string.alert_password_not_match), ShadowToast.getTextOfLatestToast());

        ((EditText) shadowOf(password).getView()).setText("super1");
        // The same dialog takes the second try; the right password lets the refund go on to the
        // card.
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        byCard(refund);

        Store.Txn done = last();
        assertEquals("Refund", done.type);
        assertEquals(1250, done.amount);
        // A refund of 12.50 against the 50.00 sale leaves the original marked as partially
        // refunded.
        assertEquals("Partially Refunded", sale.status);
        assertTrue(refund.isFinishing());
    }

    @Test
    public void aPreAuthorisationIsVoidedByCard() {
        Store.Txn preAuth = preAuthorisation("30.00");
        PreAuthorizationVoidActivity voidScreen = fromRow(preAuth, R.id.btnRowVoid, PreAuthorizationVoidActivity.class);
        // The void screen is filled from the row's pre-authorisation.
        assertEquals(preAuth.approvalCode, ((EditText) voidScreen.findViewById(R.id.edtApprovalCode)).getText().toString());
        ((EditText) voidScreen.findViewById(R.id.edtVoidAmount)).setText("30.00");
        voidScreen.findViewById(R.id.btnVoid).performClick();
        byCard(voidScreen);

        Store.Txn done = last();
        assertEquals("PreAuthorizationVoid", done.type);
        assertEquals(3000, done.amount);
        // Voiding the full 30.00 marks the pre-authorisation as voided.
        assertEquals("Voided", preAuth.status);
    }

    @Test
    public void aPreAuthorisationIsVoidedInPartByManualEntry() {
        Store.Txn preAuth = preAuthorisation("30.00");
        PreAuthorizationVoidActivity voidScreen = fromRow(preAuth, R.id.btnRowVoid, PreAuthorizationVoidActivity.class);
        ((EditText) voidScreen.findViewById(R.id.edtVoidAmount)).setText("10.00");
        // chosen after the screen opened
        voidScreen.findViewById(R.id.partialVoidRadioButton).performClick();
        // Manual entry replaces the reader, so the void goes to the summary screen without the
        // progress or contactless screens.
        manualCard(voidScreen);
        voidScreen.findViewById(R.id.btnVoid).performClick();
        // The summary is started with a plain start here, hence started rather than next.
        toHost(started(voidScreen, PaymentSummaryActivity.class));

        Store.Txn done = last();
        assertEquals("PreAuthorizationVoidManual", done.type);
        assertEquals("manual", done.mode);
        assertEquals(1000, done.amount);
        // Only the first six and last four digits of the manual PAN are kept; the rest are masked.
        assertEquals("411111******1111", done.maskedPan);
        // Voiding 10.00 of 30.00 leaves the pre-authorisation partially voided.
        assertEquals("Partially Voided", preAuth.status);
    }

    @Test
    public void aPreAuthorisationIsExtendedByCard() {
        Store.Txn preAuth = preAuthorisation("30.00");
        PreAuthorizationExtensionActivity extension = fromRow(preAuth, R.id.btnRowExtension, PreAuthorizationExtensionActivity.class);
        // The extension screen opens with the pre-authorisation's own amount.
        assertEquals("30.00", ((EditText) extension.findViewById(R.id.edtExtensionAmount)).getText().toString());
        extension.findViewById(R.id.btnVoidExtn).performClick();
        byCard(extension);

        Store.Txn done = last();
        assertEquals("PreAuthorizationExtension", done.type);
        assertEquals(3000, done.amount);
        assertEquals("Extended", preAuth.status);
    }

    @Test
    public void aPreAuthorisationIsExtendedByManualEntry() {
        Store.Txn preAuth = preAuthorisation("30.00");
        PreAuthorizationExtensionActivity extension = fromRow(preAuth, R.id.btnRowExtension, PreAuthorizationExtensionActivity.class);
        ((EditText) extension.findViewById(R.id.edtExtensionAmount)).setText("45.00");
        manualCard(extension);
        extension.findViewById(R.id.btnVoidExtn).performClick();
        toHost(started(extension, PaymentSummaryActivity.class));

        Store.Txn done = last();
        assertEquals("PreAuthorizationExtensionManual", done.type);
        assertEquals(4500, done.amount);
        // A manual extension to 45.00, above the original 30.00, still marks it Extended.
        assertEquals("Extended", preAuth.status);
    }

    @Test
    public void anEmptyRrNumberOnTheVoidScreenIsRefused() {
        PreAuthorizationVoidActivity voidScreen = fromRow(preAuthorisation("30.00"), R.id.btnRowVoid, PreAuthorizationVoidActivity.class);
        ((EditText) voidScreen.findViewById(R.id.edtVoidRRNumber)).setText("");
        ShadowToast.reset();
        // An empty reference number is refused with a toast.
        voidScreen.findViewById(R.id.btnVoid).performClick();
        assertEquals("Enter Retrieval Reference Number", ShadowToast.getTextOfLatestToast());
    }

    /** A contactless sale from the home screen, approved by the host. */
    private Store.Txn sale(String amount) {
        ((EditText) home.findViewById(R.id.edtAmount)).setText(amount);
        home.findViewById(R.id.btnPay).performClick();
        // byCard looks for the progress screen the home screen started, so the click comes first.
        byCard(home);
        return last();
    }

    /** A pre-authorisation from its own screen, approved by the host. */
    private Store.Txn preAuthorisation(String amount) {
        home.findViewById(R.id.btnPreAuthorisation).performClick();
        // The home screen starts this screen with a plain start, so started is used, not next.
        PreAuthorisationActivity screen = started(home, PreAuthorisationActivity.class);
        ((EditText) screen.findViewById(R.id.edtPreAuthorisationAmount)).setText(amount);
        screen.findViewById(R.id.btnPreAuthorisation).performClick();
        byCard(screen);
        return last();
    }

    private TransactionActivity transactions() {
        home.findViewById(R.id.btnTransactions).performClick();
        TransactionActivity list = started(home, TransactionActivity.class);
        // The list counts as ready once rows are shown or the not-found message is.
        AppTest.waitUntil(() -> !rows(list).isEmpty() || list.findViewById(R.id.notFoundTv).isShown());
        return list;
    }

    /**
     * Opens a fresh list, clicks the given action on the row with txn's reference number and
     * builds the screen it started.
     */
    private <T extends Activity> T fromRow(Store.Txn txn, int action, Class<T> screen) {
        TransactionActivity list = transactions();
        row(list, txn.rrn).findViewById(action).performClick();
        return started(list, screen);
    }

    private static void manualCard(Activity screen) {
        // Manual entry is switched on before its PAN and expiry fields are filled.
        screen.findViewById(R.id.btnManualEntry).performClick();
        ((EditText) screen.findViewById(R.id.manualPANEntry)).setText("4111111111111111");
        ((EditText) screen.findViewById(R.id.manualExpiryEntry)).setText("12/29");
    }

    /** The card on the reader for what `screen` started, then the host; the results go back to `screen`. */
    private static void byCard(Activity screen) {
        SaleProgressActivity progress = next(screen, SaleProgressActivity.class);
        ContactlessActivity contactless = next(progress, ContactlessActivity.class);
        PaymentSummaryActivity summary = next(contactless, PaymentSummaryActivity.class);
        toHost(summary);
        // Back closes the approved summary; its result is then passed to the contactless screen.
        summary.onBackPressed();
        // Results go back in reverse order of the starts, ending at the screen that began the
        // transaction.
        passResult(summary, contactless);
        passResult(contactless, progress);
        passResult(progress, screen);
    }

    private static void toHost(PaymentSummaryActivity summary) {
        // Continue sends the transaction to the host; the status text stays empty until it
        // answers.
        summary.findViewById(R.id.payment_summary_continue).performClick();
        TextView status = summary.findViewById(R.id.txtTransactionStatus);
        AppTest.waitUntil(() -> status.getText().length() > 0);
        // Anything but approval fails the test here.
        assertEquals(summary.getString(R.string.msg_transaction_approved), status.getText().toString());
    }

    private static Store.Txn last() {
        List<Store.Txn> txns = StandInHost.store().transactions;
        // The newest stored transaction; follow-ups are checked through this, originals through
        // the references the tests kept.
        return txns.get(txns.size() - 1);
    }

    private static List<View> rows(TransactionActivity list) {
        ListView view = list.findViewById(R.id.transaction_list);
        List<View> rows = new ArrayList<>();
        // A hidden list counts as having no rows, which is how an empty result reads here.
        if (view.isShown()) {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                // A null convert view makes the adapter build a fresh view for each position, so
                // rows can be read without being laid out.
                rows.add(view.getAdapter().getView(i, null, view));
            }
        }
        return rows;
    }

    private static List<String> rrns(TransactionActivity list) {
        List<String> rrns = new ArrayList<>();
        for (View row : rows(list)) {
            // Each row shows its reference number after a label; the label is stripped to leave
            // the bare number.
            rrns.add(text(row, R.id.rowRrNumber).replace(list.getString(R.string.rr_number_label), ""));
        }
        return rrns;
    }

    private static View row(TransactionActivity list, String rrn) {
        // indexOf gives -1 for a number not listed, and get(-1) then throws
        // IndexOutOfBoundsException.
        return rows(list).get(rrns(list).indexOf(rrn));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Depth-first: a matching view is added and its children are not searched; other groups
        // are searched child by child, in order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The screen that `from` started with startActivity, created with its intent. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, startedIntent(from, screen, false)).setup().get();
    }

    /** The screen that `from` started for a result, created with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, startedIntent(from, screen, true)).setup().get();
    }

    /** The latest start of `screen` (the shadows keep every start of the run; earlier ones are passed over). */
    private static Intent startedIntent(Activity from, Class<?> screen, boolean forResult) {
        // The shadow keeps queues of starts, and each get call below removes one.
        ShadowActivity shadow = shadowOf(from);
        Intent[] found = new Intent[1];
        AppTest.waitUntil(() -> {
            // Drains the queue: every start is taken off and only the last one for `screen` is
            // kept, so starts of other screens are discarded.
            while (true) {
                Intent intent;
                if (forResult) {
                    ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                    intent = started == null ? null : started.intent;
                } else {
                    intent = shadow.getNextStartedActivity();
                }
                // Queue empty: the condition holds only if a matching start was seen in this or an
                // earlier pass; otherwise it is false and waitUntil asks again.
                if (intent == null) {
                    return found[0] != null;
                }
                // Matched by the class name of the intent's component.
                if (screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
        });
        return found[0];
    }
}
