package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.api.objects.SoftwareInfo;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiGetSoftwareInfoListener {

    /**
     * Called when operation involving GetSoftwareInfo was a success
     */
    void onSuccess(SoftwareInfo softwareInfo);

    /**
     * Called when operation involving GetSoftwareInfo was not successful but maybe try again at a later time
     */
    void onError();
}
