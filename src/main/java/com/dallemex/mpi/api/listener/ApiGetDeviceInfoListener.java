package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.api.objects.Capability;

import java.util.ArrayList;

/**
 * Simple callback when application wants get the device information for a individual device.
 */
public interface ApiGetDeviceInfoListener {

    /**
     * Receives the device's capabilities as a list of Capability entries.
     */
    void onSuccess(ArrayList<Capability> capabilities);
    void onError();
}
