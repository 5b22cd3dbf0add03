package com.dallemex.mpi.api.listener;

/**
 * Simple callback when application requests cash drawer status from a MPT.
 */
public interface ApiCashDrawerListener {

    /**
     * Called when operation successful.
     *
     * @param openClose state of the cash drawer
     */
    void onSuccess(boolean openClose);

    /**
     * Called when the operation was not successful.
     */
    void onError();
}
