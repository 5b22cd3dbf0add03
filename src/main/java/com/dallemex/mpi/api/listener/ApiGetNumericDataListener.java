package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.GetNumericDataError;

/**
 * Simple callback when application performs a GetNumericData
 */
public interface ApiGetNumericDataListener {

    /**
     * Called when "GetNumericData" was a success
     */
    void onSuccess(final String enterValue);

    /**
     * Called when "GetNumericData" was not successful but maybe try again at a later time
     */
    void onError(final GetNumericDataError error);
}
