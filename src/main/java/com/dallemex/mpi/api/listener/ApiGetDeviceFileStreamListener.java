package com.dallemex.mpi.api.listener;

import java.io.OutputStream;

/**
 * Simple callback when application performs a GetDeviceFile
 */
public interface ApiGetDeviceFileStreamListener {

    void onProgress(float progress);

    /**
     * Both outcomes receive the stream, so the listener can still close or discard it after a
     * failure.
     */
    public void onError(OutputStream stream);

    public void onSuccess(OutputStream stream);

}
