package com.dallemex.mpi.api.listener;

import java.util.List;

/**
 * Simple callback when application wants to know the files and directories within a path on the device
 */
public interface ApiListFilesListener {

    /**
     * Called when "list_files" was a success
     */
    void onSuccess(final List<String> files);

    /**
     * Called when "list_files" was not successful but maybe try again at a later time
     */
    void onError();
}
