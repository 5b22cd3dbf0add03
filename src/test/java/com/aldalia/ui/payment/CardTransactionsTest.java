/*
 * Covers the other card transaction types launched from home-screen buttons: purchase with
 * cashback, cash advance, pre-authorisation and purchase advice. A test opens the type's screen
 * through open, fills it, and hands the screen to approve, which walks the progress, contactless
 * and summary screens to the host and returns the newest stored transaction for checks on type,
 * minor-unit amount and extra fields. The amount-check tests instead inspect the started intent or
 * the refusal toast, without going to the host. Purchase advice needs an earlier approved sale,
 * which storedPurchase adds straight to the host's store.
 */
package com.aldalia.ui.payment;

import static com.aldalia.AppTest.next;
import static com.aldalia.AppTest.passResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.cashadvance.CashAdvanceActivity;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.pre_authorisation.PreAuthorisationActivity;
import com.aldalia.ui.payment.purchaseadvice.PurchaseAdvice;
import com.aldalia.ui.payment.purchasecashback.PurchaseCashbackActivity;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Cashback, cash advance, pre-authorisation and purchase advice: each from the home screen to the host. */
@RunWith(RobolectricTestRunner.class)
public class CardTransactionsTest {

    /**
     * Recreated before each test on top of a signed-in cashier with a reader.
     */
    private MainActivity home;

    @Before
    public void signedInWithAReader() {
        AppTest.signedInWithReader();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeSession() {
        // Closes the shared module's session so the next test opens its own.
        BluetoothModule.getInstance().closeSession();
    }

    @Test
    public void purchaseWithCashbackIsStoredWithItsCashback() {
        PurchaseCashbackActivity screen = open(R.id.btnPurchaseCashback, PurchaseCashbackActivity.class);
        ((EditText) screen.findViewById(R.id.edtTransactionAmount)).setText("20");
        ((EditText) screen.findViewById(R.id.edtCashbackAmount)).setText("2.5");
        // The screen's submit button shares its id with the home-screen button that opened the
        // screen.
        screen.findViewById(R.id.btnPurchaseCashback).performClick();

        Store.Txn txn = approve(screen);
        assertEquals("PurchaseCashback", txn.type);
        assertEquals(2000, txn.amount);
        // Both amounts are kept in minor units: "20" gives 2000 and "2.5" gives "250", the
        // cashback as a string in extra.
        assertEquals("250", txn.extra.get("cashBackAmount"));
    }

    @Test
    public void aCashbackClearedBeforeTheNextClickIsNotSent() {
        PurchaseCashbackActivity screen = open(R.id.btnPurchaseCashback, PurchaseCashbackActivity.class);
        ((EditText) screen.findViewById(R.id.edtTransactionAmount)).setText("12.50");
        EditText cashback = screen.findViewById(R.id.edtCashbackAmount);
        cashback.setText("5.00");
        screen.findViewById(R.id.btnPurchaseCashback).performClick();
        // Drops the start from the first click, so approve follows the start made after the
        // cashback was cleared.
        shadowOf(screen).getNextStartedActivityForResult();
        cashback.setText("");
        screen.findViewById(R.id.btnPurchaseCashback).performClick();

        // An empty cashback field is sent as "0" instead of keeping the earlier 5.00.
        assertEquals("0", approve(screen).extra.get("cashBackAmount"));
    }

    @Test
    public void cashAdvanceIsStored() {
        CashAdvanceActivity screen = open(R.id.btnCashAdvance, CashAdvanceActivity.class);
        ((EditText) screen.findViewById(R.id.edtCashAdvanceAmount)).setText("30");
        screen.findViewById(R.id.btnPurchaseCashAdvance).performClick();

        Store.Txn txn = approve(screen);
        assertEquals("CashAdvance", txn.type);
        // "30" becomes 3000 minor units.
        assertEquals(3000, txn.amount);
    }

    @Test
    public void preAuthorisationIsStored() {
        PreAuthorisationActivity screen = open(R.id.btnPreAuthorisation, PreAuthorisationActivity.class);
        ((EditText) screen.findViewById(R.id.edtPreAuthorisationAmount)).setText("100.00");
        screen.findViewById(R.id.btnPreAuthorisation).performClick();

        Store.Txn txn = approve(screen);
        assertEquals("PreAuthorisation", txn.type);
        assertEquals(10000, txn.amount);
    }

    @Test
    public void preAuthorisationTakesTenAndOneButRefusesZero() {
        PreAuthorisationActivity screen = open(R.id.btnPreAuthorisation, PreAuthorisationActivity.class);
        EditText amount = screen.findViewById(R.id.edtPreAuthorisationAmount);
        // Each pair is the typed text and the expected minor-unit amount: "10" gives 1000 and
        // "1.00" gives 100; the typed text is the failure message.
        for (String[] ok : new String[][]{{"10", "1000"}, {"1.00", "100"}}) {
            amount.setText(ok[0]);
            screen.findViewById(R.id.btnPreAuthorisation).performClick();
            // Each round takes its start off the queue, so the next round checks only its own
            // intent.
            Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(ok[0], SaleProgressActivity.class.getName(), started.getComponent().getClassName());
            // The amount reaches the progress screen inside the START_TRANSACTION_INFO extra.
            assertEquals(ok[1], String.valueOf(((StartTransactionInfo) started.getSerializableExtra("START_TRANSACTION_INFO")).getAmount()));
        }
        amount.setText("0.00");
        screen.findViewById(R.id.btnPreAuthorisation).performClick();
        // Zero is refused with a toast and starts nothing.
        assertEquals(screen.getString(R.string.alert_valid_amount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    @Test
    public void purchaseAdviceChecksTheOriginalThenIsStoredWithItsTypeAndTheOriginal() {
        // The original must be in the store with today's date before the advice screen checks it.
        Store.Txn original = storedPurchase(1250);
        PurchaseAdvice screen = open(R.id.btnPurchaseAdvice, PurchaseAdvice.class);
        fillAdvice(screen, original, "12.50");
        screen.findViewById(R.id.btn_Purchase_Advice).performClick();

        Store.Txn txn = approve(screen);
        assertEquals("PurchaseAdvice", txn.type);
        assertEquals(1250, txn.amount);
        assertEquals("Full", txn.extra.get("adviceType"));
        // The advice carries the original's terminalToHostId, "777" here, as
        // originalTerminalToHostId.
        assertEquals(original.extra.get("terminalToHostId"), txn.extra.get("originalTerminalToHostId"));
    }

    @Test
    public void fullAdviceNeedsTheOriginalAmountAndPartialAMoreThanIt() {
        Store.Txn original = storedPurchase(1250);
        PurchaseAdvice screen = open(R.id.btnPurchaseAdvice, PurchaseAdvice.class);
        // Before the partial radio is checked, an amount other than the original's 12.50 is
        // refused.
        assertAdvice(screen, original, "10.00", false);
        ((RadioButton) screen.findViewById(R.id.partialPA_RadioButton)).setChecked(true);
        // With partial checked, the original amount itself is refused and only a higher one,
        // 15.00, is accepted.
        assertAdvice(screen, original, "12.50", false);
        assertAdvice(screen, original, "15.00", true);
    }

    private void assertAdvice(PurchaseAdvice screen, Store.Txn original, String amount, boolean accepted) {
        // Cleared so a toast left from an earlier call cannot end the wait.
        ShadowToast.reset();
        fillAdvice(screen, original, amount);
        screen.findViewById(R.id.btn_Purchase_Advice).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Waits for either outcome: a started screen or the refusal toast.
        AppTest.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null
                || "Not a Valid Amount".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivityForResult consumes the start, so a later call sees only its own;
        // the amount is the failure message.
        assertEquals(amount, accepted, shadow.getNextStartedActivityForResult() != null);
    }

    private static void fillAdvice(PurchaseAdvice screen, Store.Txn original, String amount) {
        // The stored date is ISO text, but it is typed unpadded: a date of 2024-03-05 goes in as
        // 2024-3-5.
        LocalDate date = LocalDate.parse(original.date);
        ((EditText) screen.findViewById(R.id.edt_rr_number)).setText(original.rrn);
        ((EditText) screen.findViewById(R.id.et_Purchase_TranDate)).setText(
                date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth());
        ((EditText) screen.findViewById(R.id.edt_approvalCode)).setText(original.approvalCode);
        ((EditText) screen.findViewById(R.id.edt_approvalAmount)).setText(amount);
    }

    /** A sale the host approved earlier today. */
    private static Store.Txn storedPurchase(long amount) {
        // Holds the fields the advice screen asks for; the store keeps this very object, so the
        // returned reference and the stored one stay the same.
        Store.Txn t = new Store.Txn();
        t.type = "Purchase";
        t.amount = amount;
        t.rrn = "412345000777";
        t.approvalCode = "654321";
        t.transactionNumber = "777";
        t.date = LocalDate.now().toString();
        t.extra.put("terminalToHostId", "777");
        t.extra.put("cardSequenceNumber", "01");
        StandInHost.store().transactions.add(t);
        return t;
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        home.findViewById(button).performClick();
        // Any start made for a result is taken off its queue first; the screen is then built from
        // the plain startActivity intent, which must exist.
        shadowOf(home).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The card path from the screen that started the sale screen: the card on the reader, Continue
     * on the summary, Print, and the host's approval back to the screen, which closes.
     */
    private static Store.Txn approve(Activity screen) {
        // Each screen comes from the intent its predecessor started, in order: progress,
        // contactless card screen, then summary.
        SaleProgressActivity progress = next(screen, SaleProgressActivity.class);
        ContactlessActivity contactless = next(progress, ContactlessActivity.class);
        PaymentSummaryActivity summary = next(contactless, PaymentSummaryActivity.class);
        summary.findViewById(R.id.payment_summary_continue).performClick();
        // Print is shown only after the host has answered, so waiting for it waits for the
        // approval.
        AppTest.waitUntil(() -> summary.findViewById(R.id.paymentButtonPrint).isShown());
        summary.findViewById(R.id.paymentButtonPrint).performClick();

        // Results go back in reverse order of the starts; the screen that began the transaction
        // must finish once it gets the approval.
        passResult(summary, contactless);
        passResult(contactless, progress);
        passResult(progress, screen);
        assertTrue(screen.isFinishing());
        List<Store.Txn> txns = StandInHost.store().transactions;
        // The newest stored transaction is taken as the one just approved.
        return txns.get(txns.size() - 1);
    }
}
