package com.aldalia.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.ui.main.MainActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Running totals from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RunningTotalTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runningTotalsShowTodaysTwoSalesPerSchemeAndInTotal() {
        AppTest.startHost();
        StandInHost.store().reset();
        AppTest.signIn();
        // Puts this device on terminal 123456, the terminal of two of the three seeded sales.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mPOSTerminalID", "123456").apply();
        sale("123456", 1250, "MADA");
        sale("123456", 2000, "VISA CREDIT");
        // Another terminal's sale; its 99.00 must not appear in any total.
        sale("654321", 9900, "MADA");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnRunningTotals).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        RunningTotalActivity totals = Robolectric.buildActivity(RunningTotalActivity.class, next).setup().get();
        TextView dayTotal = totals.findViewById(R.id.dayTotal);
        // The totals arrive after the screen opens; an empty day total means they have not yet
        // been shown.
        AppTest.waitUntil(() -> dayTotal.getText().length() > 0);

        // 1250 + 2000 = 3250 minor units, shown as 32.50 with the 9900 sale left out; all sales
        // are dated today, so the month total is the same.
        assertEquals("32.50", dayTotal.getText().toString());
        assertEquals("32.50", text(totals, R.id.monthTotal));
        // Each scheme field holds only its own sale, and the scheme with no sale shows 0.00 rather
        // than blank.
        assertEquals("12.50", text(totals, R.id.madaVal));
        assertEquals("20.00", text(totals, R.id.visaVal));
        assertEquals("0.00", text(totals, R.id.masterVal));
    }

    /**
     * Seeds a bare approved purchase: terminal, merchant, amount in minor units, scheme and
     * today's date, with no time, number or card details.
     */
    private static void sale(String terminal, long amount, String scheme) {
        Store.Txn t = new Store.Txn();
        t.terminal = terminal;
        t.merchant = String.valueOf(StandInHost.store().merchant.merchantId);
        t.amount = amount;
        t.type = "Purchase";
        t.cardScheme = scheme;
        t.date = LocalDate.now().toString();
        t.status = "Approved";
        StandInHost.store().transactions.add(t);
    }

    private static String text(RunningTotalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
