package com.aldalia.module;

import com.aldalia.module.bluetooth.BluetoothDeviceType;

/**
 * A paired card reader: its Bluetooth name, its MAC address ("00:11:22:33:44:55") and whether the
 * app uses it as a PED or as a POS.
 */
public class MiuraDevice {

    private final String name;
    private final String address;
    private final BluetoothDeviceType type;

    public MiuraDevice(String name, String address, BluetoothDeviceType type) {
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDeviceType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " (" + address + ")";
    }
}
