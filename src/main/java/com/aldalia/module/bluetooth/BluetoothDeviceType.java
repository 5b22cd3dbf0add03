package com.aldalia.module.bluetooth;

/**
 * What a reader is used as: a PED (card reader) or a POS (a unit with a PED attached).
 */
public enum BluetoothDeviceType {
    PED,
    POS
}
