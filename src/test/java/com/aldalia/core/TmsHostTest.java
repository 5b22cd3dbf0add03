package com.aldalia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldalia.standin.StandInHost;
import com.aldalia.standin.Store;
import com.dallemex.testhost.api.HttpsStatusCodeException;
import com.dallemex.testhost.api.TestHostApi;
import com.dallemex.testhost.api.TestHostTokenExpired;
import com.dallemex.testhost.api.commands.AddPaymentPostCommand;
import com.dallemex.testhost.api.commands.AuthPaymentPostCommand;
import com.dallemex.testhost.api.commands.AuthPaymentPostResponse;
import com.dallemex.testhost.api.commands.CheckUpdatesDetails;
import com.dallemex.testhost.api.commands.CheckUpdatesPostCommand;
import com.dallemex.testhost.api.commands.KeyInjectPostCommand;
import com.dallemex.testhost.api.commands.KeyInjectPostResponse;
import com.dallemex.testhost.api.commands.PedInstallFile;
import com.dallemex.testhost.api.commands.QueryPaymentsPostCommand;
import com.dallemex.testhost.api.commands.QueryPaymentsPostResponse;
import com.dallemex.testhost.api.commands.Tip;
import com.dallemex.testhost.api.commands.TipType;
import com.dallemex.testhost.api.commands.TransactionInterface;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetworkHost.HOST against the stand-in TMS host. */
@RunWith(RobolectricTestRunner.class)
public class TmsHostTest {

    /**
     * Client credentials sent with each device sign-in: id and secret joined by a colon and
     * Base64-encoded, the form of an HTTP Basic credential.
     */
    private static final String CLIENT = Base64.getEncoder().encodeToString(
            "ped-client:ped-secret".getBytes(StandardCharsets.UTF_8));
    /**
     * A minimal PEM-framed certificate string, passed for all three certificate arguments of the
     * key-injection request.
     */
    private static final String CERT = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----";

    /**
     * The shared client under test; the token set by one call is used by every call after it.
     */
    private final TestHostApi host = NetworkHost.HOST;

    @Before
    public void setUp() throws Exception {
        StandInHost.start();
        // Gives every test a valid token first, including tests that later sign in again as
        // another device or with a wrong password.
        host.authenticatePed("PED123456", "ped-pass-1", CLIENT);
    }

    @Test
    public void authenticateAndReadPedDetails() throws Exception {
        JSONObject me = new JSONObject(host.getPedDetails());
        // Sign-in used PED123456 and the details read back 123456 as the serial number.
        assertEquals("123456", me.getString("serialNumber"));

        try {
            host.authenticatePed("PED123456", "wrong", CLIENT);
            fail();
        } catch (HttpsStatusCodeException e) {
            // A wrong password comes back as HTTP 400, raised as HttpsStatusCodeException carrying
            // the code.
            assertEquals(400, e.getResponseCode());
        }
    }

    @Test
    public void expiredTokenEndsInTokenExpired() throws Exception {
        // a token given with no lifetime has expired before any request goes out
        host.authenticatePed("PED654321", "ped-pass-2", CLIENT);
        try {
            // Any authenticated request would do; the client raises TestHostTokenExpired instead
            // of sending it.
            host.checkUpdates(new CheckUpdatesPostCommand());
            fail();
        } catch (TestHostTokenExpired expected) {
        }
    }

    @Test
    public void hostTime() throws Exception {
        // Host clock minus local clock in milliseconds; a skew under five seconds either way
        // passes.
        long skew = host.getTimeNow().getmTmsDate().getTime() - System.currentTimeMillis();
        assertTrue("skew " + skew, Math.abs(skew) < 5_000);
    }

    @Test
    public void addQueryAndAuthorisePayment() throws Exception {
        // Amount and tip are sent separately, 1250 and 150 in minor units, and the query below
        // reads them back unchanged, not summed.
        String id = host.addPayment(new AddPaymentPostCommand("123456", 1250, "GBP",
                new Tip(TipType.UseGivenValue, 150))).getTransactionID();

        List<QueryPaymentsPostResponse> pending = host.queryPayments(new QueryPaymentsPostCommand("123456"));
        assertEquals(id, pending.get(0).getTransactionID());
        assertEquals(1250, pending.get(0).getPreTipAmountExpN());
        assertEquals(150, pending.get(0).getTip().getValueExpN());

        AuthPaymentPostCommand auth = new AuthPaymentPostCommand(id, "123456", TransactionInterface.Contactless,
                "FFFF9876543210E00001", "A1B2C3D4", "476173******0010=2912");
        // Authorising with a contactless read approves the payment with a six-digit auth code and
        // removes it from the pending list.
        AuthPaymentPostResponse approved = host.authPayment(auth);
        assertTrue(approved.getAuthCode().matches("\\d{6}"));
        assertEquals("APPROVED", approved.getUiMessage());

        // no longer pending
        try {
            host.queryPayments(new QueryPaymentsPostCommand("123456"));
            fail();
        } catch (HttpsStatusCodeException e) {
            // With nothing pending the host answers 404 rather than an empty list, so the client
            // throws.
            assertEquals(404, e.getResponseCode());
        }
    }

    @Test
    public void keyInjection() throws Exception {
        KeyInjectPostResponse both = host.postKeyInject(
                new KeyInjectPostCommand(CERT, CERT, CERT, "FFFF9876543210E00000", "SRED_PIN"));
        // The key serial number given in the request is echoed back, and the PIN key block comes
        // back as a string starting with B.
        assertEquals("FFFF9876543210E00000", both.getSredIksn());
        assertTrue(both.getPinTr31().startsWith("B"));
    }

    @Test
    public void updateCheckFindsNewerFileAndDownloadsIt() throws Exception {
        CheckUpdatesPostCommand command = new CheckUpdatesPostCommand();
        // Two installed part numbers are sent, and exactly one update comes back, naming V1-60 as
        // the newer part number for the MPI part.
        command.addPartNumber("M000-MPI-V1-56");
        command.addPartNumber("M000-OS-V9-14");
        List<CheckUpdatesDetails> updates = host.checkUpdates(command).getUpdates();
        assertEquals(1, updates.size());
        assertEquals("M000-MPI-V1-60", updates.get(0).getNewPartNumber().toString());

        PedInstallFile file = updates.get(0).getInstallGroup().iterator().next();
        byte[] served = Files.readAllBytes(Paths.get("stubs/standin/tms/files/M000-MPI-V1-60.tar.gz"));
        // The mpi subdirectory is not created here, so the file download has to create the missing
        // parent itself.
        Path target = Files.createTempDirectory("tms").resolve("mpi/M000-MPI-V1-60.tar.gz");
        host.downloadFile(file.getUrl(), target);
        assertArrayEquals(served, Files.readAllBytes(target));

        // The stream variant must yield the same bytes as the file variant.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        host.downloadFileToStream(file.getUrl(), out);
        assertArrayEquals(served, out.toByteArray());
    }

    @Test
    public void logUpload() throws Exception {
        // The lambda writes the body into the upload stream; the second argument is the form field
        // name, which the host records as field.
        String reply = host.uploadLogFile("pos-20240101.log", "file",
                out -> out.write("boot\nsale 12.50\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("pos-20240101.log", new JSONObject(reply).getString("fileName"));
        List<Store.Upload> uploads = StandInHost.store().uploads;
        // The newest upload is last in the store's list; earlier tests may have left other entries
        // before it.
        Store.Upload log = uploads.get(uploads.size() - 1);
        // The host files the upload under the serial of the device signed in at setUp.
        assertEquals("123456", log.device);
        assertEquals("file", log.field);
        assertEquals("boot\nsale 12.50\n", log.content);
    }
}
