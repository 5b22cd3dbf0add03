package com.dallemex.mpi.enums;

/**
 * Reset kinds: a soft reset restarts the application and reports the software versions; a hard reset reboots the reader.
 */
public enum ResetDeviceType {
    Soft_Reset,
    Hard_Reset
}
