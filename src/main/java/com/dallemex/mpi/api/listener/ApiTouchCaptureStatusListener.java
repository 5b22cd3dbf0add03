package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.api.objects.TouchCaptureStatus;

import javax.annotation.Nonnull;

public interface ApiTouchCaptureStatusListener {

    /**
     * Called when "GetTouchCaptureStatus" was a success
     */
    void onSuccess(@Nonnull TouchCaptureStatus status);

    /**
     * Called when "GetTouchCaptureStatus" was not successful but maybe try again at a later time
     */
    void onError();
}
