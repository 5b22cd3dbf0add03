package com.aldalia.ui.printsled;

import static com.aldalia.AppTest.next;
import static com.aldalia.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.SalesReverseTest;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.dallemex.mpi.MpiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The receipt on the printer sled, by e-mail and SMS (the reconciliation print: ReconciliationActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class PrinterSledActivityTest {

    /**
     * The sale made in setUp; receipt() copies its amount, number, date, time, mode, RRN and
     * approval code into the intent.
     */
    private Store.Txn sale;

    @Before
    public void setUp() {
        sale = SalesReverseTest.sale(AppTest.signedInWithReader(), 30);
    }

    @After
    public void closeSession() {
        // JUnit runs this after every test, failing ones included, so no test leaves the Bluetooth
        // session open for the next.
        BluetoothModule.getInstance().closeSession();
    }

    /** The screen as PaymentSummaryActivity opens it after a sale, once the reader's printer answered. */
    private PrinterSledActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the wait below.
        PrinterSledActivity screen = Robolectric.buildActivity(PrinterSledActivity.class, intent).setup().get();
        // Without this wait a button press could come before the screen has reached the reader's
        // printer.
        waitUntil(() -> printed("PED display:", "Printer Attached"));
        return screen;
    }

    private Intent receipt() {
        // The extra keys are those the screen reads; the amount goes as text, and the message type
        // is fixed to "Purchase".
        return new Intent(RuntimeEnvironment.getApplication(), PrinterSledActivity.class)
                .putExtra("tAmount", String.valueOf(sale.amount)).putExtra("tNumber", sale.transactionNumber)
                .putExtra("tDate", sale.date).putExtra("tTime", sale.time).putExtra("tMode", sale.mode)
                .putExtra("tMessage", "Purchase").putExtra("rrNumber", sale.rrn)
                .putExtra("approvalcode", sale.approvalCode);
    }

    private static boolean printed(String prefix, String text) {
        // True when any log line starts with prefix and contains text anywhere, e.g. "PED display:
        // Printer Attached".
        return MpiClient.log().stream().anyMatch(l -> l.startsWith(prefix) && l.contains(text));
    }

    @Test
    public void printsTheReceiptOnTheSled() {
        PrinterSledActivity screen = open(receipt());
        screen.findViewById(R.id.Sledbutton).performClick();
        // Printing is asynchronous; the toast marks its end, and only then are the printed lines
        // checked.
        waitUntil(() -> "Printing complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MpiClient.log().contains("PED print: Amount: SAR12.50"));
        assertTrue(MpiClient.log().contains("PED print: RRN: " + sale.rrn));
    }

    @Test
    public void sendsTheReceiptByMail() {
        PrinterSledActivity screen = open(receipt());
        ((EditText) screen.findViewById(R.id.email)).setText("buyer@shop.example");
        screen.findViewById(R.id.sendBtn).performClick();
        // The store's live list, so the wait below sees mails added after the click.
        List<Map<String, String>> mails = StandInHost.store().mails;
        waitUntil(() -> !mails.isEmpty() && ShadowToast.getTextOfLatestToast().startsWith("Response:"));
        // The newest mail is the one this click sent.
        Map<String, String> mail = mails.get(mails.size() - 1);
        assertEquals("buyer@shop.example", mail.get("to"));
        assertEquals("Purchase", mail.get("sMessageType"));
        // The amount reaches the host in minor units: 12.50 is sent as "1250".
        assertEquals("1250", mail.get("dTransactionAmount"));
        assertEquals(sale.date, mail.get("dtTransactionDate"));
    }

    @Test
    public void sendsTheSalesReceiptBySmsFromItsSummarysPrint() {
        // A 19.99 sale is driven through SaleProgressActivity, ContactlessActivity and
        // PaymentSummaryActivity, so the sled screen gets the extras the summary builds rather
        // than receipt()'s.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.edtAmount)).setText("19.99");
        home.findViewById(R.id.btnPay).performClick();
        ContactlessActivity card = next(next(home, SaleProgressActivity.class), ContactlessActivity.class);
        PaymentSummaryActivity summary = next(card, PaymentSummaryActivity.class);
        summary.findViewById(R.id.payment_summary_continue).performClick();
        waitUntil(() -> summary.findViewById(R.id.paymentButtonPrint).isShown());
        summary.findViewById(R.id.paymentButtonPrint).performClick();
        // The intent the summary's print button started opens the sled screen.
        PrinterSledActivity screen = open(shadowOf(summary).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.mobNumber)).setText("0501234567");
        screen.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> "Response: Receipt sent to 0501234567".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.Txn> txns = StandInHost.store().transactions;
        // get(0) holds because no other mail is sent in this test.
        Map<String, String> sms = StandInHost.store().mails.get(0);
        assertEquals("0501234567", sms.get("to"));
        assertEquals("contactless", sms.get("sStatus"));
        // The last stored transaction is the 19.99 sale just made, so its RRN must be the one the
        // SMS carries.
        assertEquals(txns.get(txns.size() - 1).rrn, sms.get("sRRNumber"));
        assertEquals("1999", sms.get("dTransactionAmount"));
    }

    @Test
    public void withNoMailAndNoMobileNothingIsSent() {
        PrinterSledActivity screen = open(receipt());
        // Neither the e-mail nor the mobile field is filled.
        screen.findViewById(R.id.sendBtn).performClick();
        // The check comes at once without waiting, and the host store stays empty.
        assertEquals("Mobile or Email is required", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInHost.store().mails.isEmpty());
    }
}
