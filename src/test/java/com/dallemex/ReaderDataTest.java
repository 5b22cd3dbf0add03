/*
 * Unit tests that build reader replies as hand-made TLVObject lists and read them through
 * BatteryData.valueOf and EncryptedPan.fromE1. They check both the parsed values and the null
 * results for unknown or missing data.
 */
package com.dallemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallemex.mpi.api.objects.BatteryData;
import com.dallemex.mpi.api.objects.EncryptedPan;
import com.dallemex.mpi.enums.ChargingStatus;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.HexUtil;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Reader replies read from TLV objects. */
public class ReaderDataTest {

    @Test
    public void batteryDataReadsLevelUnsignedAndChargingStatus() {
        BatteryData data = BatteryData.valueOf(Arrays.asList(
                new TLVObject(Description.Charging_Status, new byte[] {0x01}),
                new TLVObject(Description.Battery_Status, new byte[] {(byte) 0xC8})));
        // 0xC8 is -56 as a signed Java byte; expecting 200 shows the level is read unsigned.
        assertEquals(200, data.mBatteryLevel);
        // A charging byte of 0x01 maps to ChargingStatus.Charging.
        assertEquals(ChargingStatus.Charging, data.mChargingStatus);

        // unknown charging byte, or a tag missing: no data
        assertNull(BatteryData.valueOf(Arrays.asList(
                new TLVObject(Description.Charging_Status, new byte[] {0x7F}),
                new TLVObject(Description.Battery_Status, new byte[] {50}))));
        // Charging_Status is absent here, so the result is null even though the level is valid.
        assertNull(BatteryData.valueOf(Collections.singletonList(
                new TLVObject(Description.Battery_Status, new byte[] {50}))));
    }

    @Test
    public void encryptedPanFromE1KeepsNestedTagsAndSredData() {
        // E1 holding 5A (PAN, 4 bytes BCD) and 5F24 (expiry, 3 bytes)
        byte[] e1Value = {0x5A, 0x04, 0x47, 0x61, 0x73, (byte) 0x90, 0x5F, 0x24, 0x03, 0x29, 0x12, 0x31};
        // e1Value is tag 5A, length 4, then its 4 bytes, followed by tag 5F24, length 3, then its
        // 3 bytes: 12 bytes in all.
        EncryptedPan pan = EncryptedPan.fromE1(Arrays.asList(
                new TLVObject(Description.Response_Data, e1Value),
                new TLVObject(Description.Numeric_Data, "476173******0010".getBytes()),
                new TLVObject(Description.SRED_Data, new byte[] {(byte) 0xAB, 0x01}),
                new TLVObject(Description.SRED_KSN, new byte[] {(byte) 0xFF, 0x00})));

        // The Numeric_Data bytes are kept as the redacted PAN text, while the SRED data and KSN
        // stay as raw bytes, shown here in hex.
        assertEquals("476173******0010", pan.RedactedPan);
        assertEquals("AB01", HexUtil.bytesToHexStrings(pan.P2peSredData));
        assertEquals("FF00", HexUtil.bytesToHexStrings(pan.P2peSredKsn));
        // Nested tags are found by their Description, with the value bytes only and no tag or
        // length.
        assertArrayEquals(new byte[] {0x47, 0x61, 0x73, (byte) 0x90},
                pan.getTagRawData(Description.Application_Primary_Account_Number_PAN));
        assertArrayEquals(new byte[] {0x29, 0x12, 0x31}, pan.getTagRawData(Description.Application_Expiration_Date));
        // the outer tags are not looked up among the nested ones
        assertNull(pan.getTagRawData(Description.SRED_Data));

        // no redacted PAN: no result
        assertNull(EncryptedPan.fromE1(Collections.singletonList(
                new TLVObject(Description.Response_Data, e1Value))));
    }
}
