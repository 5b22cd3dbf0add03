/*
 * Tests of how TMS host replies are read. Update archive URLs are split into part numbers by
 * PedInstallFile and MiuraPartNumber, which accept only product-component-V-version names ending
 * in .tar.gz. Check-updates replies have their relative paths joined to the base URL. Key-inject
 * replies are rejected with a set HttpsServerException message for each broken rule.
 */
package com.dallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallemex.testhost.api.HttpsConfigException;
import com.dallemex.testhost.api.HttpsServerException;
import com.dallemex.testhost.api.commands.CheckUpdatesDetails;
import com.dallemex.testhost.api.commands.CheckUpdatesPostResponse;
import com.dallemex.testhost.api.commands.KeyInjectPostResponse;
import com.dallemex.testhost.api.commands.MiuraPartNumber;
import com.dallemex.testhost.api.commands.PedInstallFile;

import org.junit.Test;

/** Rules of the TMS host replies: part numbers from update URLs, key injection checks. */
public class TestHostRulesTest {

    /**
     * Ends in "/"; the check-updates test shows a path starting with "/" is joined without a
     * doubled slash.
     */
    private static final String BASE = "https://tms.testhost.example/";

    @Test
    public void partNumberAndVersionFromUpdateUrl() throws Exception {
        // "M000-MPI-V1-56.tar.gz" splits into product M000, component MPI and version V1-56;
        // toString rebuilds the name without the extension.
        MiuraPartNumber mpi = PedInstallFile.fromUrl(BASE + "files/M000-MPI-V1-56.tar.gz").getPartNumber();
        assertEquals("M000", mpi.getProductId());
        assertEquals("MPI", mpi.getComponent());
        assertEquals("M000-MPI-V1-56", mpi.toString());

        // a component with dashes; the fields after the version's minor are dropped
        MiuraPartNumber os = MiuraPartNumber.fromUrl(BASE + "M000-TEST-OS-V9-12-3.tar.gz");
        // Everything between the product and the V field is the component, dashes included.
        assertEquals("TEST-OS", os.getComponent());
        // Minor 12 is kept and the trailing 3 is dropped; the next line shows that a missing minor
        // reads as 0.
        assertEquals("V9-12", os.getVersion().toString());
        // a last V field gives just the major
        assertEquals("V3-0", MiuraPartNumber.fromArchiveFilename("M000-OS-V3.tar.gz").getVersion().toString());

        MiuraPartNumber older = MiuraPartNumber.fromPartNumber("M000-MPI-V1-9");
        assertTrue(older.isCompatible(mpi));
        // Versions compare by number: V1-9 is below V1-56, though "9" sorts after "56" as text.
        assertTrue(older.getVersion().compareTo(mpi.getVersion()) < 0);
        // A different component, TEST-OS against MPI, is not compatible.
        assertTrue(!os.isCompatible(mpi));

        // Wrong extension, version without V, and non-numeric version: each must throw
        // HttpsConfigException naming the URL.
        for (String bad : new String[] {BASE + "M000-MPI-V1-56.zip", BASE + "M000-MPI-1-56.tar.gz", BASE + "M000-MPI-Vx.tar.gz"}) {
            try {
                PedInstallFile.fromUrl(bad);
                fail(bad);
            } catch (HttpsConfigException expected) {
                assertTrue(expected.getMessage().contains(bad));
            }
        }
    }

    @Test
    public void checkUpdatesJoinsPathsToTheBaseUrl() throws Exception {
        CheckUpdatesPostResponse response = CheckUpdatesPostResponse.valueOf(BASE,
                "[{\"oldPartNumber\":\"M000-MPI-V1-9\",\"newPartNumber\":\"M000-MPI-V1-56\","
                        + "\"update1Url\":\"/files/M000-MPI-V1-56.tar.gz\"}]");
        CheckUpdatesDetails details = response.getUpdates().get(0);
        assertEquals("M000-MPI-V1-9", details.getOldPartNumber().toString());
        // One update1Url gives an install group of one file.
        assertEquals(1, details.getInstallGroup().size());
        assertEquals(BASE + "files/M000-MPI-V1-56.tar.gz", details.getInstallGroup().iterator().next().getUrl());
    }

    @Test
    public void keyInjectReplyChecks() throws Exception {
        // Empty SRED fields are accepted when the PIN pair is present.
        KeyInjectPostResponse ok = KeyInjectPostResponse.valueOf(keyInject("Success", "c", "k", "s", "", "", "P", "I"));
        assertEquals("P", ok.getPinTr31());

        // Each reply breaks one rule: a result other than Success, which becomes the message, an
        // empty kbpk, sredTr31 without sredIksn, neither key pair, and missing fields.
        assertRefused("HSM busy", keyInject("HSM busy", "c", "k", "s", "T", "I", "", ""));
        assertRefused("Empty kbpk?", keyInject("Success", "c", "", "s", "T", "I", "", ""));
        assertRefused("Either sredTr31 or sredIksn is empty?", keyInject("Success", "c", "k", "s", "T", "", "", ""));
        assertRefused("No SRED Key or PIN Key present?", keyInject("Success", "c", "k", "s", "", "", "", ""));
        assertRefused("Invalid JSON", "{\"result\":\"Success\",\"hsmCert\":\"c\"}");
    }

    /**
     * Passes only when valueOf throws HttpsServerException with exactly this message.
     */
    private static void assertRefused(String message, String reply) {
        try {
            KeyInjectPostResponse.valueOf(reply);
            fail(reply);
        } catch (HttpsServerException expected) {
            assertEquals(message, expected.getMessage());
        }
    }

    private static String keyInject(String result, String hsmCert, String kbpk, String kbpkSig,
                                    String sredTr31, String sredIksn, String pinTr31, String pinIksn) {
        // All eight fields go in as JSON strings without escaping, so the arguments must not
        // contain quotes.
        return String.format("{\"result\":\"%s\",\"hsmCert\":\"%s\",\"kbpk\":\"%s\",\"kbpkSig\":\"%s\","
                        + "\"sredTr31\":\"%s\",\"sredIksn\":\"%s\",\"pinTr31\":\"%s\",\"pinIksn\":\"%s\"}",
                result, hsmCert, kbpk, kbpkSig, sredTr31, sredIksn, pinTr31, pinIksn);
    }
}
