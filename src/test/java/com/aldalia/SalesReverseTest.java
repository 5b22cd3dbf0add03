package com.aldalia;

import static com.aldalia.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.dallemex.mpi.MpiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

/** The last sale reversed from the home screen within its 60 seconds. */
@RunWith(RobolectricTestRunner.class)
public class SalesReverseTest {

    /**
     * Terminal id returned by the sign-in helper, stamped on each sale the test seeds.
     */
    private String terminal;

    @Before
    public void setUp() {
        terminal = AppTest.signedInWithReader();
    }

    @After
    public void closeSession() {
        // Ends the reader session after each test, so a session from one test is not reused by the
        // next.
        BluetoothModule.getInstance().closeSession();
    }

    /** A contactless sale of 12.50 as the host keeps it, made secondsAgo seconds ago. */
    public static Store.Txn sale(String terminal, long secondsAgo) {
        Store store = StandInHost.store();
        Store.Txn t = new Store.Txn();
        t.terminal = terminal;
        t.merchant = String.valueOf(store.merchant.merchantId);
        t.amount = 1250;
        t.type = "Purchase";
        t.mode = "Contactless";
        // Each sale takes the store's next number, and the RRN and both extra ids below are
        // derived from it, so one value ties all of them together.
        t.transactionNumber = String.valueOf(store.nextNumber());
        t.rrn = "6351" + t.transactionNumber;
        t.approvalCode = "123456";
        // Nanoseconds are dropped so date and time are whole seconds, e.g. 14:03:27.812 minus 5
        // seconds gives 14:03:22; LocalTime.toString omits the seconds when they are zero, so at
        // an exact minute the time reads like 14:03.
        LocalDateTime when = LocalDateTime.now().minusSeconds(secondsAgo).withNano(0);
        t.date = when.toLocalDate().toString();
        t.time = when.toLocalTime().toString();
        t.cardScheme = "VISA";
        t.maskedPan = "476173******0010";
        t.status = "Approved";
        t.responseCode = "000";
        t.extra.put("terminalToHostId", t.transactionNumber);
        // Three zeros followed by the number from its fourth character on: number 123456 gives
        // 000456, and a number shorter than three characters would throw
        // StringIndexOutOfBoundsException.
        t.extra.put("systemTraceAuditNumber", "000" + t.transactionNumber.substring(3));
        // Adding to the store's list directly makes the sale exist on the host without running any
        // payment flow.
        store.transactions.add(t);
        return t;
    }

    /**
     * Taps the home button, checks that the reversal screen was asked for, then builds it from
     * that same intent so whatever extras home added reach it.
     */
    private SalesReverse openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSalesReverse).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SalesReverse.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SalesReverse.class, next).setup().get();
    }

    @Test
    public void reversesTheLastSaleShowsItOnTheReaderAndPrintsIt() {
        // Five seconds old, well inside the sixty-second window, so the reversal is still allowed.
        Store.Txn sale = sale(terminal, 5);
        SalesReverse screen = openFromHome();
        TextView number = screen.findViewById(R.id.et_lbl_sale_lblTranNo);
        TextView timer = screen.findViewById(R.id.timerCountdown);
        // The screen fills its fields after opening, so the test waits for the sale's number
        // before relying on the countdown or the button.
        waitUntil(() -> sale.transactionNumber.equals(number.getText().toString()));
        // the host sends its time to the second: the countdown is the rest of the minute
        waitUntil(() -> timer.getText().toString().startsWith("00:"));

        screen.findViewById(R.id.btn_sale_Revice).performClick();
        // The status is read from the same Txn object held in the store, so the change made by the
        // reversal is visible here without another request.
        waitUntil(() -> "Reversed".equals(sale.status));
        waitUntil(() -> MpiClient.log().stream().anyMatch(l -> l.startsWith("PED display:") && l.contains("Sale reversed")));
        // After a reversal the button is no longer clickable, so a second reversal cannot be sent
        // from this screen.
        assertFalse(screen.findViewById(R.id.btn_sale_Revice).isClickable());

        screen.findViewById(R.id.btnPintReversal).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrinterSledActivity.class.getName(), print.getComponent().getClassName());
        PrinterSledActivity printer = Robolectric.buildActivity(PrinterSledActivity.class, print).setup().get();
        // The print button is tapped only once the reader shows the printer as attached.
        waitUntil(() -> MpiClient.log().stream().anyMatch(l -> l.startsWith("PED display:") && l.contains("Printer Attached")));
        printer.findViewById(R.id.Sledbutton).performClick();
        waitUntil(() -> MpiClient.log().contains("PED print: Transaction no: " + sale.transactionNumber));
    }

    @Test
    public void afterTheWindowTheReversalIsRefusedAndPrintIsSetUpThenPrints() {
        // Two minutes old, past the window, so the countdown should settle at 00:00.
        Store.Txn sale = sale(terminal, 120);
        SalesReverse screen = openFromHome();
        TextView timer = screen.findViewById(R.id.timerCountdown);
        waitUntil(() -> "00:00".equals(timer.getText().toString()));

        screen.findViewById(R.id.btn_sale_Revice).performClick();
        // The refusal is shown as a toast and the stored sale keeps its Approved status.
        assertEquals(screen.getString(R.string.alert_timed_out), ShadowToast.getTextOfLatestToast());
        assertEquals("Approved", sale.status);

        screen.findViewById(R.id.btnPintReversal).performClick();
        // The first print tap starts no activity; only the second opens printing, carrying the
        // sale's number and its amount in minor units as strings, 1250 for 12.50.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.btnPintReversal).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(sale.transactionNumber, print.getStringExtra("tNumber"));
        assertEquals("1250", print.getStringExtra("tAmount"));
    }
}
