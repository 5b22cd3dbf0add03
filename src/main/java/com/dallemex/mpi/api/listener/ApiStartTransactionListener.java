package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.TransactionResponse;

/**
 * Simple callback when application performs a  StartTransaction
 */
public interface ApiStartTransactionListener {

    /**
     * Called when "StartTransaction" was a success
     */
    void onSuccess(final byte[] expected_action);

    /**
     * Called when "StartTransaction" was not successful but maybe try again at a later time
     */
    void onError(final TransactionResponse error);
}
