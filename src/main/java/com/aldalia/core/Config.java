package com.aldalia.core;

import com.dallemex.mpi.api.objects.MiuraVersion;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

/**
 * What a reader must have to take payments: what the TMS updates install on it (the config files'
 * version, the MPI and OS versions of the test files and the names those files get on the reader),
 * and the battery and clock limits.
 */
public class Config {

    /** The version each config file under assets/mpi_config carries, in a line "Version: AL-CFG-07". */
    private static final String CONFIG_VERSION = "AL-CFG-07";
    private static final MiuraVersion TEST_MPI_VERSION = MiuraVersion.valueOf(1, 61);
    private static final MiuraVersion TEST_OS_VERSION = MiuraVersion.valueOf(9, 88);
    /** Lowest battery level (percent) a payment may start with. */
    private static final int MIN_BATTERY_LEVEL = 20;
    /** How far the reader's clock may be from the phone's. */
    private static final long MAX_CLOCK_DIFFERENCE_MS = 5 * 60 * 1000;

    public static String getConfigVersion() {
        return CONFIG_VERSION;
    }

    /** Every config file the reader reports (file name to version) has the current version. */
    public static boolean isConfigVersionValid(HashMap<String, String> configs) {
        if (configs.isEmpty()) {
            return false;
        }
        for (String version : configs.values()) {
            if (!CONFIG_VERSION.equals(version)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBatteryValid(int batteryLevel) {
        return batteryLevel >= MIN_BATTERY_LEVEL;
    }

    public static boolean isTimeValid(Date readerTime) {
        return Math.abs(readerTime.getTime() - System.currentTimeMillis()) <= MAX_CLOCK_DIFFERENCE_MS;
    }

    /** The reader's MPI ("1-61") is the test version or newer. */
    public static boolean isMpiVersionValid(String mpiVersion) {
        return compare(mpiVersion, TEST_MPI_VERSION) >= 0;
    }

    /** The reader's OS ("9-88") is the test version or newer. */
    public static boolean isOsVersionValid(String osVersion) {
        return compare(osVersion, TEST_OS_VERSION) >= 0;
    }

    /** The reader's MPI is exactly the test version. */
    public static boolean isRpiVersionValid(String mpiVersion) {
        return compare(mpiVersion, TEST_MPI_VERSION) == 0;
    }

    /** The reader's OS is exactly the test version. */
    public static boolean isRpiOsVersionValid(String osVersion) {
        return compare(osVersion, TEST_OS_VERSION) == 0;
    }

    /** Below any version when the text is no version. */
    private static int compare(String version, MiuraVersion test) {
        try {
            return MiuraVersion.fromSwInfo(version).compareTo(test);
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    public static String displayTestMpiVersion() {
        return TEST_MPI_VERSION.toString();
    }

    public static String displayTestOsVersion() {
        return TEST_OS_VERSION.toString();
    }

    /** The MPI archive; a hard reset installs the version its name carries. */
    public static String getTestMpiFileName() {
        return "M000-TESTMPI-" + TEST_MPI_VERSION + ".tar.gz";
    }

    public static String getTestMpiConfFileName() {
        return "M000-TESTMPI-" + TEST_MPI_VERSION + ".cfg";
    }

    /** The OS archive; a hard reset installs the version its name carries. */
    public static String getTestOsFileName() {
        return "M000-TESTOS-" + TEST_OS_VERSION + ".tar.gz";
    }

    public static String getTestOsUpdateFileName() {
        return "M000-TESTOS-" + TEST_OS_VERSION + ".bin";
    }
}
