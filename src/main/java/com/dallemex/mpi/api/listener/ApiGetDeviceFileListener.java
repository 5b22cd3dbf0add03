package com.dallemex.mpi.api.listener;

/**
 * Simple callback when application performs a GetDeviceFile
 */
public interface ApiGetDeviceFileListener {

    /**
     * Progress arrives as a float here, not the int byte count used by APITransferFileListener.
     */
    void onProgress(float progress);

    /**
     * Called when "GetDeviceFile" was a success
     */
    void onSuccess(byte[] data);

    /**
     * Called when "GetDeviceFile" was not successful but maybe try again at a later time
     */
    void onError();

}
