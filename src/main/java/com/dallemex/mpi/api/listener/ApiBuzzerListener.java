package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.BuzzerResponse;

/**
 * Simple callback when application requests / asks any device to "bleep"
 */
public interface ApiBuzzerListener {

    /**
     * Called when command to beep device completes correctly.
     */
    void onSuccess();

    /**
     * Called when command to beep device completes with an Error
     *
     * @param error type of error.
     */
    void onError(final BuzzerResponse error);
}
