/*
 * Drives card payments end to end from the home screen: amount checks, the sale-progress
 * pre-checks, the contactless and insert-or-swipe card screens, the summary screen's trip to the
 * host, and how results pass back down the chain of screens. Each screen is built from the intent
 * its predecessor started (AppTest.next), and AppTest.passResult hands a finished screen's result
 * to the screen that started it. Approved sales are read from StandInHost.store(), by its newest
 * entry or by its size before and after.
 */
package com.aldalia.ui.payment;

import static com.aldalia.AppTest.next;
import static com.aldalia.AppTest.passResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.magchip.PaymentMagChipActivity;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.dallemex.mpi.MpiClient;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A card sale from the home screen: pre-checks, the card on the reader, the summary, the host. */
@RunWith(RobolectricTestRunner.class)
public class CardSaleTest {

    /**
     * Built fresh before each test, after the cashier is signed in with a reader.
     */
    private MainActivity home;

    @Before
    public void signedInWithAReader() {
        AppTest.signedInWithReader();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeSession() {
        // Closing the session and resetting the reader client after each test keeps a presented
        // card or a stored file from reaching the next test.
        BluetoothModule.getInstance().closeSession();
        MpiClient.reset();
    }

    @Test
    public void contactlessSaleFromTheHomeScreenIsApprovedAndStored() {
        // Size before the sale, so the check below proves exactly one transaction was added
        // whatever earlier tests stored.
        int stored = StandInHost.store().transactions.size();
        SaleProgressActivity progress = pay("12.50");
        ContactlessActivity contactless = next(progress, ContactlessActivity.class);
        PaymentSummaryActivity summary = next(contactless, PaymentSummaryActivity.class);

        summary.findViewById(R.id.payment_summary_continue).performClick();
        TextView status = summary.findViewById(R.id.txtTransactionStatus);
        // The status text is filled only when the host answers; empty means no answer yet.
        AppTest.waitUntil(() -> status.getText().length() > 0);
        assertEquals(summary.getString(R.string.msg_transaction_approved), status.getText().toString());

        List<Store.Txn> txns = StandInHost.store().transactions;
        assertEquals(stored + 1, txns.size());
        Store.Txn sale = txns.get(txns.size() - 1);
        // The host stores amounts in minor units: "12.50" becomes 1250.
        assertEquals(1250, sale.amount);
        assertEquals("Purchase", sale.type);
        assertEquals("contactless", sale.mode);
        String details = ((TextView) summary.findViewById(R.id.txtXMLData)).getText().toString();
        // The response details shown on the summary must carry the reference number the host
        // stored; the details text doubles as the failure message.
        assertTrue(details, details.contains(sale.rrn));

        // Print opens the receipt screen with the sale; the approval goes back through the card screens
        summary.findViewById(R.id.paymentButtonPrint).performClick();
        Intent receipt = shadowOf(summary).getNextStartedActivity();
        assertEquals(PrinterSledActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(sale.rrn, receipt.getStringExtra("rrNumber"));
        assertEquals(sale.transactionNumber, receipt.getStringExtra("tNumber"));
        // The amount extra is the minor-unit value as a string, not the typed "12.50".
        assertEquals("1250", receipt.getStringExtra("tAmount"));
        // Results go back one screen at a time, in reverse order of the starts; an approved sale
        // finishes the home screen as well.
        passResult(summary, contactless);
        passResult(contactless, progress);
        passResult(progress, home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void insertOrSwipeSaleGoesThroughTheMagChipScreen() {
        ((EditText) home.findViewById(R.id.edtAmount)).setText("7");
        // Insert/Swipe starts the same progress screen, which then routes to the mag-chip screen
        // instead of the contactless one.
        home.findViewById(R.id.btnInsertSwipe).performClick();
        SaleProgressActivity progress = next(home, SaleProgressActivity.class);
        PaymentMagChipActivity magChip = next(progress, PaymentMagChipActivity.class);
        // Continue is clicked only once it is shown, since the mag-chip screen reveals it when it
        // is ready.
        AppTest.waitUntil(() -> magChip.findViewById(R.id.continue_transaction).isShown());

        magChip.findViewById(R.id.continue_transaction).performClick();
        PaymentSummaryActivity summary = next(magChip, PaymentSummaryActivity.class);
        summary.findViewById(R.id.payment_summary_continue).performClick();
        AppTest.waitUntil(() -> summary.findViewById(R.id.paymentButtonPrint).isShown());

        Store.Txn sale = StandInHost.store().transactions.get(StandInHost.store().transactions.size() - 1);
        // "7" without decimals is whole units: 700 minor units.
        assertEquals(700, sale.amount);
        assertEquals("magchip", sale.mode);
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
    }

    @Test
    public void anEmptyOrBadAmountIsRefused() {
        // An empty field and a comma as decimal separator are both refused with the same toast.
        for (String amount : new String[]{"", "12,50"}) {
            ((EditText) home.findViewById(R.id.edtAmount)).setText(amount);
            // Reset so the wait below cannot be met by the previous round's toast.
            ShadowToast.reset();
            home.findViewById(R.id.btnPay).performClick();
            AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(home.getString(R.string.alert_valid_amount), ShadowToast.getTextOfLatestToast());
            // Null means the refusal started no screen at all.
            assertEquals(null, shadowOf(home).peekNextStartedActivity());
        }
    }

    @Test
    public void preChecksListWhatIsWrongWithTheReaderAndTheSaleGoesOn() {
        // A reader that has not had the TMS config update carries older config files than Config's
        SaleProgressActivity progress = pay("1.00");
        TextView status = progress.findViewById(R.id.tvStatus);
        AppTest.waitUntil(() -> status.getText().length() > 0);
        // The status lists the reader's problems; the invalid-files message must be among them,
        // yet the sale still reaches the card screen.
        assertTrue(status.getText().toString(), status.getText().toString().contains(progress.getString(R.string.msg_invalid_files)));
        next(progress, ContactlessActivity.class);
        // it waits for the card screen's result, which it passes on
        assertFalse(progress.isFinishing());
    }

    @Test
    public void aCardTheReaderCannotTakeEndsTheSaleCancelled() {
        // presentCard sets the card the reader reads next; this one cannot be taken, so the card
        // screen ends the sale.
        MpiClient.presentCard(new MpiClient.Card("5412750109876543", "271130", "CHIP ONLY", "MASTERCARD",
                "A0000000041010", true, false));
        SaleProgressActivity progress = pay("12.50");
        ContactlessActivity contactless = next(progress, ContactlessActivity.class);
        AppTest.waitUntil(contactless::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(contactless).getResultCode());
        passResult(contactless, progress);
        // A cancelled card screen finishes the progress screen too.
        assertTrue(progress.isFinishing());
        passResult(progress, home);
        // Unlike an approved sale, a cancelled one leaves the home screen open for another try.
        assertFalse(home.isFinishing());
    }

    /**
     * Types the amount, taps Pay and returns the progress screen built from the intent the home
     * screen started.
     */
    private SaleProgressActivity pay(String amount) {
        ((EditText) home.findViewById(R.id.edtAmount)).setText(amount);
        home.findViewById(R.id.btnPay).performClick();
        return next(home, SaleProgressActivity.class);
    }
}
