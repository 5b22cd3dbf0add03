package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.GetNumericDataError;

/**
 * Simple callback when application performs a GetDynamicTip
 */
public interface ApiGetDynamicTipListener {

    /**
     * Called when "GetDynamicTip" was a success
     */
    void onSuccess(final int tip);

    /**
     * Called when "GetDynamicTip" was not successful but maybe try again at a later time
     */
    void onError(final GetNumericDataError error);
}
