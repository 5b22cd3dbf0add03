package com.aldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.aldalia.standin.StandInHost;
import com.aldalia.ui.devices.DevicesActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.dallemex.mpi.MpiClient;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the stand-in host up, a paired reader, granted
 * permissions, a signed-in cashier, the reader chosen, screens started for a result and their
 * results passed back, and waiting while background threads work.
 */
public final class AppTest {

    public static final String READER_NAME = "PED 123456";
    public static final String READER_ADDRESS = "00:11:22:33:44:55";
    public static final String CASHIER = "cashier";

    private AppTest() {
    }

    /** The stand-in host up, and the phone on a network. */
    public static void startHost() {
        StandInHost.start();
        // Robolectric's networks carry no type names; the phone's say WIFI or MOBILE
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** A bonded Bluetooth reader, as the phone has once the reader is paired, and the permissions granted. */
    public static void pairReader() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(READER_ADDRESS);
        shadowOf(device).setName(READER_NAME);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** The session LoginActivity keeps after the seeded cashier signs in. */
    public static void signIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createUserLoginSession(CASHIER, "Cashier");
        session.setMerchantId(StandInHost.store().merchant.merchantId);
    }

    /**
     * A fresh stand-in host and reader, the cashier signed in and the paired reader chosen on
     * DevicesActivity, as the cashier does once; the terminal id it stored.
     */
    public static String signedInWithReader() {
        startHost();
        StandInHost.store().reset();
        MpiClient.reset();
        pairReader();
        signIn();
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.listDevices);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(devices::isFinishing);
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("mPOSTerminalID", null);
    }

    /** The screen that `from` started for a result, created with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        ShadowActivity shadow = shadowOf(from);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** What `finished` set as its result reaches `caller`, which started it. */
    public static void passResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        waitUntil(() -> true);
    }

    /** Runs the main looper while background threads (Volley, the reader's executor) work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
        fail("condition not met in time");
    }
}
