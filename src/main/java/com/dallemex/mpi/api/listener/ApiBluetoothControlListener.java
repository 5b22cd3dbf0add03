package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.BluetoothError;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiBluetoothControlListener<T> {
    /**
     * Called when operation involving "SetBlueToothControl" was a success
     */
    void onSuccess(T response);

    /**
     * Called when operation involving "SetBlueToothControl" was not successful but maybe try
     * again at a later time
     */
    void onError(BluetoothError error);
}
