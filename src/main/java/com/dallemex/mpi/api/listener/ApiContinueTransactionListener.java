package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.TransactionResponse;

/**
 * Simple callback when application performs a Continue Transaction
 */
public interface ApiContinueTransactionListener {

    /**
     * Called when "ContinueTransaction" was a success
     */
    void onSuccess(final byte[] ard);

    /**
     * Called when "ContinueTransaction" was not successful but maybe try again at a later time
     */
    void onError(final TransactionResponse error);
}
