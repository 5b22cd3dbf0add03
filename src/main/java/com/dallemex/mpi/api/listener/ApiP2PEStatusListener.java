package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.api.objects.P2PEStatus;

/**
 * Simple callback when application wants the P2PE status information for a device
 */
public interface ApiP2PEStatusListener {

    /**
     * Receives the parsed P2PE status; onError carries no reason.
     */
    void onSuccess(P2PEStatus p2PEStatus);

    void onError();

}
