/*
 * Carries the passcode and sender address of a Bluetooth pairing request. valueOf reads them from
 * the first BT_Pairing_Passcode and BT_Pairing_Address tags of a TLV list and returns null unless
 * both are present. The public constructor lets callers build one directly from strings.
 */
package com.dallemex.mpi.api.objects;

import com.dallemex.mpi.CommandUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BluetoothPairingRequest {

    private final String passcode;
    private final String fromAddress;

    public BluetoothPairingRequest(String passcode, String fromAddress) {
        this.passcode = passcode;
        this.fromAddress = fromAddress;
    }

    @Nullable
    public static BluetoothPairingRequest valueOf(@Nonnull List<TLVObject> inputTags) {
        TLVObject passcodeTag = CommandUtil.firstMatch(inputTags, Description.BT_Pairing_Passcode);
        TLVObject fromAddressTag = CommandUtil.firstMatch(inputTags, Description.BT_Pairing_Address);

        // A missing tag of either kind gives null, so callers must check the result before reading
        // the passcode or address.
        if (passcodeTag == null || fromAddressTag == null) {
            return null;
        }

        return new BluetoothPairingRequest(passcodeTag.getData(), fromAddressTag.getData());
    }

    public String getPasscode() {
        return passcode;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    @Override
    public String toString() {
        return "BluetoothPairingRequest{" +
                "passcode='" + passcode + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                '}';
    }
}
