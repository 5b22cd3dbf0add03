package com.aldalia.ui.admin.reconcilitaion;

import static com.aldalia.AppTest.next;
import static com.aldalia.AppTest.passResult;
import static com.aldalia.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.dallemex.mpi.MpiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reconciliation from the home screen: the sales since the last one, and Reconcile printing it on the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReconciliationActivityTest {

    /**
     * Home screen shared by sale() and the test body; each test builds its own.
     */
    private MainActivity home;

    @After
    public void closeSession() {
        BluetoothModule.getInstance().closeSession();
        MpiClient.reset();
    }

    @Test
    public void listsTwoSalesAndReconcilePrintsTheirTotals() {
        AppTest.signedInWithReader();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        sale("12.50");
        sale("20.00");
        // The sales left started activities on home's shadow; clearing them makes the next one
        // read the reconciliation screen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btnReconciliation).performClick();
        ReconciliationActivity screen = Robolectric.buildActivity(ReconciliationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.reconciliationList);
        waitUntil(() -> list.getAdapter() != null);
        // Both sales fall in one row, with count 2 and amount 12.50 + 20.00 = 32.50.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.transCount)).getText().toString());
        assertEquals("32.50", ((TextView) row.findViewById(R.id.reconAmount)).getText().toString());

        print(reconcile(screen), 1);
        // Each printed line is label, count and amount, here one group line and the total line.
        assertTrue(MpiClient.log().contains("PED print: Debit 2 32.50"));
        assertTrue(MpiClient.log().contains("PED print: Total 2 32.50"));
    }

    @Test
    public void eachCardSchemesTotalsPrintOncePerPrint() {
        AppTest.signedInWithReader();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        sale("12.50");
        // The second sale uses a card of another scheme, so the two sales print as separate lines.
        MpiClient.presentCard(new MpiClient.Card("5413330089010012", "281231", "TEST CARD/HOLDER",
                "MASTERCARD", "A0000000041010", true, true));
        sale("20.00");
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btnReconciliation).performClick();
        ReconciliationActivity screen = Robolectric.buildActivity(ReconciliationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PrinterSledActivity printer = reconcile(screen);
        print(printer, 1);
        print(printer, 2);
        // Two prints from the same print screen put each sale's line in the log twice, once per
        // print.
        assertEquals(2, MpiClient.log().stream().filter("PED print: Debit 1 12.50"::equals).count());
        assertEquals(2, MpiClient.log().stream().filter("PED print: Debit 1 20.00"::equals).count());
    }

    /** Reconcile on the screen, and the print screen it opens, once the reader's printer answered. */
    private static PrinterSledActivity reconcile(ReconciliationActivity screen) {
        screen.findViewById(R.id.btnReconcile).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        PrinterSledActivity printer = Robolectric.buildActivity(PrinterSledActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Returns only once the reader shows the printer as attached, so the caller can tap print
        // at once.
        waitUntil(() -> MpiClient.log().stream().anyMatch(l -> l.startsWith("PED display:") && l.contains("Printer Attached")));
        return printer;
    }

    /** Taps print and waits for the reader to print the reconciliation the given time. */
    private static void print(PrinterSledActivity printer, int times) {
        printer.findViewById(R.id.Sledbutton).performClick();
        // The header is counted over the whole log, so times is cumulative within a test: 1 after
        // the first print and 2 after the second; the toast must also read Printing complete.
        waitUntil(() -> MpiClient.log().stream().filter("PED print: RECONCILIATION"::equals).count() == times
                && "Printing complete".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A contactless sale from the home screen, approved by the host. */
    private void sale(String amount) {
        ((EditText) home.findViewById(R.id.edtAmount)).setText(amount);
        // The amount is typed as shown on screen, in major units such as 12.50.
        home.findViewById(R.id.btnPay).performClick();
        SaleProgressActivity progress = next(home, SaleProgressActivity.class);
        ContactlessActivity contactless = next(progress, ContactlessActivity.class);
        PaymentSummaryActivity summary = next(contactless, PaymentSummaryActivity.class);
        summary.findViewById(R.id.payment_summary_continue).performClick();
        // The print button appearing on the summary marks the end of this payment.
        waitUntil(() -> summary.findViewById(R.id.paymentButtonPrint).isShown());
        // Backing out of the summary and handing each screen's result to the one that started it
        // unwinds the chain back to home, so the next sale starts from home.
        summary.onBackPressed();
        passResult(summary, contactless);
        passResult(contactless, progress);
        passResult(progress, home);
    }
}
