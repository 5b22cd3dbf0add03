package com.dallemex.mpi.api.listener;

/**
 * Callback for a file transfer: progress as the bytes of the file sent so far, then success or an
 * error without detail.
 */
public interface APITransferFileListener {
    void onProgress(int bytesSent);

    void onSuccess();

    void onError();
}
