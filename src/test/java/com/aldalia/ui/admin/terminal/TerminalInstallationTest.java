package com.aldalia.ui.admin.terminal;

import static com.aldalia.AppTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.aldalia.AppTest;
import com.aldalia.HostPart;
import com.aldalia.R;
import com.aldalia.core.Config;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.aldalia.ui.main.MainActivity;
import com.dallemex.mpi.MpiClient;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The TMS screen from the home screen: config, OS and MPI updates on the reader, terminal registration. */
@RunWith(RobolectricTestRunner.class)
public class TerminalInstallationTest {

    /**
     * Name and address of the paired reader, used by reader() to open its own session.
     */
    private static final String ADDRESS = AppTest.READER_ADDRESS;
    private static final String NAME = AppTest.READER_NAME;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The registration test looks up terminal 123456 in the host's store, so a sign-in on any
        // other terminal fails here first.
        assertEquals("123456", AppTest.signedInWithReader());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled, so in the last test the missing fix comes only from no
        // location being supplied.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        BluetoothModule.getInstance().closeSession();
    }

    @Test
    public void updateConfigLeavesTheFourteenFilesOnTheReaderAndItsConfigUpToDate() throws Exception {
        TerminalnstallationActivity tms = openTms();
        tms.findViewById(R.id.btnUdateConfig).performClick();
        // Polls through a new session each time until the reader's configuration version passes
        // the check.
        waitUntil(() -> Config.isConfigVersionValid(reader().getConfiguration()));

        Map<String, byte[]> files = MpiClient.storedFiles(ADDRESS);
        String[] names = app.getAssets().list("mpi_config");
        // All fourteen bundled files must reach the reader under the same names, byte for byte.
        assertEquals(14, names.length);
        assertEquals(14, files.size());
        for (String name : names) {
            try (InputStream in = app.getAssets().open("mpi_config/" + name)) {
                assertArrayEquals(name, in.readAllBytes(), files.get(name));
            }
        }
    }

    @Test
    public void aConfigUpdateWithTheReaderOutOfReachEndsWithTheInterruptionMessage() {
        TerminalnstallationActivity tms = openTms();
        // With no bonded devices the reader cannot be reached; the update must end with the
        // interruption toast and no dialog left showing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        tms.findViewById(R.id.btnUdateConfig).performClick();
        waitUntil(() -> tms.getString(R.string.bluetooth_session_interrupted).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void osUpdateInstallsTheHostsOsFilesOnTheReader() throws Exception {
        // External storage is mounted first, because the OS update leaves its directory there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TerminalnstallationActivity tms = openTms();
        tms.findViewById(R.id.btnOSUpdate).performClick();
        // The host lists two files for this update; both must be queued before they are completed.
        finishDownloads(2);
        // The reader reports OS version 9-88 once the downloaded files are installed.
        waitUntil(() -> "9-88".equals(reader().getSoftwareInfo().getOsVersion()));
        assertTrue(Config.isOsVersionValid(reader().getSoftwareInfo().getOsVersion()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Interpay").isDirectory());
    }

    @Test
    public void mpiUpdateInstallsTheHostsMpiFilesOnTheReader() throws Exception {
        TerminalnstallationActivity tms = openTms();
        tms.findViewById(R.id.btnMpiUpdate).performClick();
        finishDownloads(2);
        // The reader reports MPI version 1-61 once the downloaded files are installed.
        waitUntil(() -> "1-61".equals(reader().getSoftwareInfo().getMpiVersion()));
        assertTrue(Config.isMpiVersionValid(reader().getSoftwareInfo().getMpiVersion()));
    }

    @Test
    public void terminalRegistrationIsKeptByTheHostWithTheReadersMacThenAFileActionGoesOut() {
        TerminalnstallationActivity tms = openTms();
        // Gives the screen a location fix; without one no registration is sent, as the last test
        // checks.
        HostPart.locationFix(tms, 24.7136, 46.6753);
        tms.findViewById(R.id.btnTerminalRegistration).performClick();
        // Registration is sent in the background, so the test polls the host's store for the
        // terminal.
        waitUntil(() -> StandInHost.store().terminals.containsKey("123456"));

        Store.Terminal terminal = StandInHost.store().terminals.get("123456");
        // The MAC is kept as twelve hex digits with no separators.
        assertEquals("001122334455", terminal.mac);
        // The status must contain this fixed value; on failure the message shows the whole status.
        assertTrue(terminal.status, terminal.status.contains("07N24424896E46403108"));

        // After registration an APK update sends a file action, which the host records against the
        // terminal.
        tms.findViewById(R.id.btnApkUpdate).performClick();
        waitUntil(() -> !terminal.fileActions.isEmpty());
        assertEquals("304/Partial", terminal.fileActions.get(0));
    }

    @Test
    public void withoutALocationFixNoRegistrationGoesOut() throws Exception {
        TerminalnstallationActivity tms = openTms();
        tms.findViewById(R.id.btnTerminalRegistration).performClick();
        // Runs main-thread work, allows half a second for background work, then runs whatever it
        // posted, so a request, had one been sent, would be in the store by the check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInHost.store().terminals.isEmpty());
    }

    private TerminalnstallationActivity openTms() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnTms).performClick();
        // Checks the TMS button asked for this screen before building it from the same intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TerminalnstallationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TerminalnstallationActivity.class, next).setup().get();
    }

    /** The files the host listed are queued with DownloadManager; the phone finishes them. */
    private void finishDownloads(int count) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Waits until exactly count requests are queued; the number HostPart.finishDownloads
        // returns must equal count.
        waitUntil(() -> shadowOf(dm).getRequestCount() == count);
        assertEquals(count, HostPart.finishDownloads());
    }

    /** The reader, through a session of its own. */
    private MpiClient reader() {
        // A new client and session on each call, so every poll reads the reader afresh; the caller
        // does not close this session.
        MpiClient client = new MpiClient(NAME, ADDRESS);
        client.openSession();
        return client;
    }
}
