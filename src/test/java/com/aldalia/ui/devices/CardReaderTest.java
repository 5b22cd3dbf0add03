/*
 * Exercises reader selection and reader sessions: picking a paired reader from the devices screen,
 * how the home screen's Pay button depends on a default reader and a working session, how commands
 * behave with no session, and chunked file transfer. Each test starts from a reset reader client
 * with the test reader paired. The shared BluetoothModule singleton's session is closed after
 * every test so that one test's open session cannot reach the next. Sessions open asynchronously,
 * so outcomes are gathered in listener callbacks and polled with AppTest.waitUntil.
 */
package com.aldalia.ui.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.core.Config;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.dallemex.mpi.MpiClient;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.APITransferFileListener;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.objects.Capability;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing the card reader, and the rules its sessions and commands rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    /**
     * Address of the reader that AppTest.pairReader pairs; transferred files are looked up under
     * it in the client's stored files.
     */
    private static final String ADDRESS = AppTest.READER_ADDRESS;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset before pairing, so files and state left by an earlier test are gone before this
        // test's reader is paired.
        MpiClient.reset();
        AppTest.pairReader();
    }

    @After
    public void closeSession() {
        // BluetoothModule is a singleton shared by every test, so its session is closed here or
        // the next test could find one already open.
        BluetoothModule.getInstance().closeSession();
    }

    @Test
    public void choosingThePairedReaderMakesItTheDefaultPedAndItsSerialTheTerminalId() {
        AppTest.signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnDevices).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The devices screen is built from the intent the home screen actually started, so it gets
        // whatever extras the Devices button set.
        DevicesActivity activity = (DevicesActivity) Robolectric.buildActivity(DevicesActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.listDevices);
        // Clicks the first row; getView with a null convert view builds a fresh row for position
        // 0, which performItemClick hands to the list's listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing a reader closes the screen, and the checks below run only after that.
        AppTest.waitUntil(activity::isFinishing);

        MiuraDevice ped = BluetoothModule.getInstance().getDefaultSelectedDevice(app, BluetoothDeviceType.PED);
        assertEquals(ADDRESS, ped.getAddress());
        // Choosing a PED sets only the PED default; the POS slot stays empty.
        assertNull(BluetoothModule.getInstance().getDefaultSelectedDevice(app, BluetoothDeviceType.POS));
        // The chosen reader's serial is written both as the terminal id preference and into the
        // device-info session, and the two must agree.
        assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(app).getString("mPOSTerminalID", null));
        assertEquals("123456", new SessionManager(app).getDeviceInfoSession().get(SessionManager.KEY_DEVICE_SERIAL_NO));
    }

    @Test
    public void theHomeScreensContactlessCheckReachesTheChosenReader() {
        // Unlike the next test, a default reader is set first, so Pay goes on to open a session
        // instead of sending the cashier to set one up.
        BluetoothModule.getInstance().setDefaultDevice(app, BluetoothModule.getInstance().getPairedDevices().get(0));
        AppTest.signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.edtAmount)).setText("5.00");
        home.findViewById(R.id.btnPay).performClick();
        AppTest.waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult consumes this start, so the peek after the second click
        // sees only starts made since then.
        assertEquals(SaleProgressActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The reader no longer paired: the session cannot open and no sale starts
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());
        home.findViewById(R.id.btnPay).performClick();
        // With the reader unpaired, the failure surfaces as the session-interrupted toast, which
        // is what the wait looks for.
        AppTest.waitUntil(() -> home.getString(R.string.bluetooth_session_interrupted).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }

    @Test
    public void withNoDefaultReaderTheHomeScreenSendsTheCashierToChooseOne() {
        // setUp pairs a reader but nothing here sets a default, so Pay refuses at once: the toast
        // and the devices screen are checked right after the click, with no wait.
        AppTest.signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.edtAmount)).setText("5.00");
        home.findViewById(R.id.btnPay).performClick();
        assertEquals(home.getString(R.string.msg_no_bluetooth_goto_setup), ShadowToast.getTextOfLatestToast());
        assertEquals(DevicesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPairedReaderNoSessionOpensAndCommandsFail() {
        BluetoothModule module = BluetoothModule.getInstance();
        // This address is not among the paired devices, so a session to it can only fail.
        module.setSelectedDevice(new MiuraDevice("PED 999", "66:77:88:99:AA:BB", BluetoothDeviceType.PED));
        List<String> outcome = new ArrayList<>();
        // Every callback appends to one list, so the assertion below also proves that neither
        // connected nor disconnected fired alongside the failure.
        module.openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                outcome.add("connected");
            }

            @Override
            public void onDisconnected() {
                outcome.add("disconnected");
            }

            @Override
            public void onConnectionAttemptFailed() {
                outcome.add("failed");
            }
        });
        AppTest.waitUntil(() -> !outcome.isEmpty());
        assertEquals(List.of("failed"), outcome);
        assertFalse(module.isSessionOpen());

        // With no open session the command must end in onError rather than onSuccess; its outcome
        // lands at index 1, after the session's "failed".
        MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
            @Override
            public void onSuccess(ArrayList<Capability> capabilities) {
                outcome.add("capabilities");
            }

            @Override
            public void onError() {
                outcome.add("error");
            }
        });
        AppTest.waitUntil(() -> outcome.size() == 2);
        assertEquals("error", outcome.get(1));
    }

    @Test
    public void aFileIsSentInChunksWithTheBytesSentSoFar() {
        BluetoothModule module = BluetoothModule.getInstance();
        // A paired reader this time, so the session opens and the transfer runs inside
        // onConnected, where a session is known to exist.
        module.setSelectedDevice(module.getPairedDevices().get(0));
        byte[] file = new byte[10000];
        // Each byte is its index cast to byte, wrapping every 256, so a misordered or dropped
        // chunk changes the content the final comparison checks.
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        List<Integer> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        module.openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                MiuraManager.getInstance().transferFileToDevice(Config.getTestMpiFileName(), new ByteArrayInputStream(file),
                        new APITransferFileListener() {
                            @Override
                            public void onProgress(int bytesSent) {
                                // onProgress reports the running total of bytes sent, not the size
                                // of each chunk.
                                progress.add(bytesSent);
                            }

                            @Override
                            public void onSuccess() {
                                done[0] = true;
                            }

                            @Override
                            public void onError() {
                                fail("transfer failed");
                            }
                        });
            }

            @Override
            public void onDisconnected() {
                fail("disconnected");
            }

            @Override
            public void onConnectionAttemptFailed() {
                fail("no session");
            }
        });
        AppTest.waitUntil(() -> done[0]);
        // The totals step by 4096: 4096, 8192, then the remaining 1808 bytes bring it to 10000, so
        // the last chunk is short and no empty chunk follows.
        assertEquals(List.of(4096, 8192, 10000), progress);
        // The reader client keeps files per reader address and file name; the bytes it holds must
        // equal what was sent.
        assertArrayEquals(file, MpiClient.storedFiles(ADDRESS).get(Config.getTestMpiFileName()));
    }
}
