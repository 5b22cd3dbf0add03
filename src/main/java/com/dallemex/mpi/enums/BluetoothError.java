package com.dallemex.mpi.enums;

/**
 * Why a Bluetooth control command failed.
 */
public enum BluetoothError {
    Not_Supported,
    Failed
}
