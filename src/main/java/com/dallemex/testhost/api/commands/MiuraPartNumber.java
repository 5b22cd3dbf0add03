/*
 * Models a part number as a product id, a component and a MiuraVersion. One can be parsed from
 * dash-separated text, given as a plain string, an archive filename or a URL, and each of these
 * ends in one range parser. One can also be built from SoftwareInfo for the JVM, the MPI or the
 * OS. isCompatible ignores the version.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.mpi.api.objects.MiuraVersion;
import com.dallemex.mpi.api.objects.SoftwareInfo;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiuraPartNumber
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(MiuraPartNumber.class);

    private final String mProductId;
    private final String mComponent;
    private final MiuraVersion mVersion;

    public MiuraPartNumber(String productId,
                           String component,
                           MiuraVersion version)
    {
        LOGGER.trace("new MiuraPartNumber({}, {}, {})",
                productId,
                component,
                version);

        this.mProductId = productId;
        this.mComponent = component;
        this.mVersion = version;
    }

    /**
     * The end index stops before the seven-character suffix, so "AB-CD-V3.tar.gz" is parsed as
     * "AB-CD-V3".
     */
    public static MiuraPartNumber fromArchiveFilename(String filename)
            throws ParseException
    {
        LOGGER.trace("fromArchiveFilename({})", filename);

        if(!filename.endsWith(".tar.gz"))
        {
            throw new ParseException(filename, 0);
        }

        return fromPartNumber(filename, 0, filename.length() - 7);
    }


    /**
     * Parses only the last path segment. A URL with no slash is rejected even when its name would
     * parse.
     */
    public static MiuraPartNumber fromUrl(String url) throws ParseException
    {
        LOGGER.trace("fromUrl({})", url);

        if (! url.endsWith(".tar.gz")) {
            throw new ParseException("url not .tar.gz file?", 0);
        }
        final int slashIndex = url.lastIndexOf('/');
        if (slashIndex == -1) {
            throw new ParseException("no basename found?", 0);
        }

        return fromPartNumber(url,
                slashIndex+1,
                url.length() - 7);
    }

    public static MiuraPartNumber fromPartNumber(String partNumber) throws ParseException {
        return fromPartNumber(partNumber, 0, partNumber.length());
    }

    /**
     * Scans right to left from "to", one dash-separated field per attempt, and stops at the first
     * field found that starts with V. Everything between the first dash and that field becomes the
     * component, so a component may hold dashes: "AB-C-D-V3" gives "C-D".
     */
    private static MiuraPartNumber fromPartNumber(String partNumber, int from, int to) throws ParseException {
        LOGGER.trace("fromPartNumber({}, from={}, to={})",
                partNumber,
                from, to);

        int firstDash = partNumber.indexOf('-', from);

        if (firstDash == -1) {
            throw new ParseException("Invalid part number. No -?", from);
        }

        String productId = partNumber.substring(from, firstDash);

        // The version string starts with the last field that starts with 'V'.

        int lastDash = to;

        for (int attempt = 0; ; attempt ++) {
            final int dash = partNumber.lastIndexOf('-', lastDash-1);
            // A dash at or just after firstDash means the scan reached the product id without
            // finding a V field, or that the component would be empty.
            if (dash <= firstDash + 1) {
                throw new ParseException("No version string found?", 0);
            }
            lastDash = dash;
            final int v_dash_char_index = dash+1;
            if (v_dash_char_index >= to) {
                throw new ParseException("Incomplete version string?", 0);
            }
            if (partNumber.charAt(v_dash_char_index) == 'V') {
                final String component = partNumber.substring(
                        firstDash + 1, dash);
                final MiuraVersion version;
                if (attempt == 0) {
                    // only the 'major' version is parsed if the 'V' field
                    // is the last one (`aOS-xx-Vn`) rather than
                    // `aOS-xx-Vn-n-n.n.n-`
                    int major = MiuraVersion.parseUnsignedInt(
                            partNumber.substring(v_dash_char_index + 1, to),
                            "major");
                    // For "AB-CD-V3" the first attempt finds the dash at index 5 and V at 6,
                    // giving component "CD" and major 3 with minor 0.
                    version = MiuraVersion.valueOf(major, 0);
                } else {
                    // For "AB-CD-V3-4-5" the scan skips two fields and finds V at index 6. The two
                    // dash searches then land on 8 and 10, so the version range 6 to 10 covers
                    // "V3-4".
                    int end = to;
                    int version_end = partNumber.indexOf('-', v_dash_char_index);
                    version_end = partNumber.indexOf('-', version_end + 1);
                    if (version_end != -1) {
                        end = version_end;
                    }
                    version = MiuraVersion.fromPartNumber(
                            partNumber, v_dash_char_index, end);
                }

                return new MiuraPartNumber(productId, component, version);
            }
        }
    }


    /**
     * The JVM version property must start with the expected prefix. When the OS type contains TEST
     * or DEV in any letter case, TEST is put in front of it. The result is parsed, so the property
     * must itself contain a field that starts with V.
     */
    public static MiuraPartNumber makeJvmPartNumber(SoftwareInfo softwareInfo) throws ParseException {
        LOGGER.trace("makeMpiPartNumber({})", softwareInfo);
        String version_str =  System.getProperty("java.vm.version");
        if (! version_str.startsWith("MIURAJVM")) {
            throw new ParseException("Unexpected Java VM string:" + version_str, 0);
        }
        String versionOsType = softwareInfo.getOsType().toUpperCase();
        boolean isTestHost = (versionOsType.contains("TEST") || (versionOsType.contains("DEV")));

        String partNumber = "M000-" +
                (isTestHost ? "TEST" : "" ) +
                version_str;

        return fromPartNumber(partNumber);
    }

    /**
     * The MPI type must match exactly. The version comes from MiuraVersion.fromSwInfo rather than
     * from text parsing.
     */
    public static MiuraPartNumber makeMpiPartNumber(SoftwareInfo softwareInfo) throws ParseException {
        LOGGER.trace("makeMpiPartNumber({})", softwareInfo);

        final String mpi_type = softwareInfo.getMpiType();
        if (! mpi_type.equals("M000-MPI")) {
            throw new ParseException("Unexpected MPI string:" + mpi_type, 0);
        }
        final String versionOsType = softwareInfo.getOsType().toUpperCase();
        final boolean isTestHost = (versionOsType.contains("TEST") || versionOsType.contains("DEV"));

        final String componentId = isTestHost ? "TESTMPI" : "MPI";

        final MiuraVersion version = MiuraVersion.fromSwInfo(softwareInfo.getMpiVersion());

        return new MiuraPartNumber("M000", componentId, version);
    }

    /**
     * Splits the OS type at its first dash. The text after that dash, dashes included, becomes the
     * component and must contain OS in upper case.
     */
    public static MiuraPartNumber makeOsPartNumber(SoftwareInfo softwareInfo) throws ParseException {
        LOGGER.trace("makeOsPartNumber({})", softwareInfo);

        String os_type = softwareInfo.getOsType();
        int firstDash = os_type.indexOf('-', 0);

        if (firstDash == -1) {
            throw new ParseException("Invalid OS part number. No -?", 0);
        }

        String productId = os_type.substring(0, firstDash);
        String component = os_type.substring(firstDash+1, os_type.length());
        if (!component.contains("OS")) {
            throw new ParseException("Unexpected OS string:" + os_type, 0);
        }

        MiuraVersion version = MiuraVersion.fromSwInfo(softwareInfo.getOsVersion());

        return new MiuraPartNumber(productId, component, version);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getComponent() {
        return mComponent;
    }

    public MiuraVersion getVersion() {
        return mVersion;
    }

    /**
     * Ignores versions, so an old and a new part number for the same product and component count
     * as compatible. other must not be null.
     */
    public boolean isCompatible(MiuraPartNumber other) {
        return mProductId.equals(other.mProductId)
                && mComponent.equals(other.mComponent)
                ;
    }

    @Override public String toString() {
        return String.format("%s-%s-%s", mProductId, mComponent, mVersion);
    }
}
