/*
 * Holds a Bluetooth name and address read from a device's TLV response. valueOf takes the first
 * Identifier tag as the name and the first Version tag as the address, and returns null unless
 * both tags are present. Instances cannot be changed, and toString prints both fields.
 */
package com.dallemex.mpi.api.objects;

import com.dallemex.mpi.CommandUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BluetoothInfo {
    private final String name;
    private final String address;

    private BluetoothInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }


    /**
     * Unlike valueOf, this sets a field to null when its tag is missing instead of rejecting the
     * list.
     */
    private BluetoothInfo(List<TLVObject> tlvList) {
        TLVObject identifier = CommandUtil.firstMatch(tlvList, Description.Identifier);
        TLVObject version = CommandUtil.firstMatch(tlvList, Description.Version);
        this.name = identifier != null ? identifier.getData() : null;
        this.address = version != null ? version.getData() : null;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Nullable
    public static BluetoothInfo valueOf(@Nonnull final List<TLVObject> inputTags) {
        TLVObject identifier = CommandUtil.firstMatch(inputTags, Description.Identifier);
        TLVObject version = CommandUtil.firstMatch(inputTags, Description.Version);

        // Both tags are required, so a list with only one of them yields null rather than a
        // half-filled object.
        if (identifier == null || version == null) {
            return null;
        }

        return new BluetoothInfo(identifier.getData(), version.getData());
    }

    @Override
    public String toString() {
        return "BluetoothInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
