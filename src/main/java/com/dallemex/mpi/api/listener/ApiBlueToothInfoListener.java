package com.dallemex.mpi.api.listener;

import java.util.HashMap;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiBlueToothInfoListener {

    /**
     * Called when an operation involving BluetoothInfo was a success
     */
    void onSuccess(final HashMap<String, String> mBluetoothInfo);

    /**
     * Called when an operation involving BluetoothInfo was not successful but maybe try again at a later time
     */
    void onError();
}
