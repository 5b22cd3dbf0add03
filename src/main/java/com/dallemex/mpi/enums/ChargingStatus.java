package com.dallemex.mpi.enums;

import javax.annotation.Nullable;

/**
 * Battery charging status as the reader reports it in one byte.
 */
public enum ChargingStatus {
    OnBattery(0x00),
    Charging(0x01),
    ChargingComplete(0x02);

    private final byte mValue;

    ChargingStatus(int value) {
        mValue = (byte) value;
    }

    /**
     * The status of the given byte, or null if the byte is no known status.
     */
    @Nullable
    public static ChargingStatus getByValue(byte value) {
        for (ChargingStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return null;
    }
}
