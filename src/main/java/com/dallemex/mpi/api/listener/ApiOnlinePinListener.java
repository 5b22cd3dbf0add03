package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.OnlinePINError;

/**
 * Simple callback when application performs a getOnlinePIN
 */
public interface ApiOnlinePinListener {

    /**
     * Called when a PIN was entered, with card_pin_data and ksn passed as raw byte arrays.
     */
    void onOnlinePIN(byte[] card_pin_data, byte[] ksn);

    /**
     * Called when PIN entry was bypassed
     */
    void onBypassedPINEntry();

    /**
     * Called when PIN entry was cancelled or timed out.
     */
    void onCancelOrTimeout();

    /**
     * Called when "GetOnlinePIN" was not successful but maybe try again at a later time
     */
    void onError(final OnlinePINError onlinePIN);
}
