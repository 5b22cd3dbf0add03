package com.dallemex.mpi.api.listener;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiBatteryStatusListener {

    /**
     * Called when application receives battery data from the PED device.
     *
     * @param mBatteryLevel   - level of PED battery (in %)
     * @param mChargingStatus - status of PED battery charging
     */
    void onSuccess(int mBatteryLevel, int mChargingStatus);

    /**
     * Called when application can't receive battery status from PED device.
     */
    void onError();
}
