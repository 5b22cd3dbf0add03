package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.BluetoothError;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiBluetoothErrorListener {

    /**
     * Called when an operation involving SetBluetoothControl was a success
     */
    void onSuccess();

    /**
     * Called when an operation involving SetBluetoothControl was not successful but maybe try again at a later time
     *
     * @param error type of error.
     */
    void onError(final BluetoothError error);
}
