package com.dallemex.mpi.api.listener;

/**
 * Callback for a file transfer: progress as an int percentage, then success or an error without
 * detail.
 */
public interface APITransferFileListener {
    void onProgress(int percent);

    void onSuccess();

    void onError();
}
