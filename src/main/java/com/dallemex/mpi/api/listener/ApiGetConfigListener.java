package com.dallemex.mpi.api.listener;

import java.util.HashMap;

/**
 * Simple callback when application wants to know the configurations on a device
 */
public interface ApiGetConfigListener {

    /**
     * Called when "GetConfig" was a success
     */
    void onSuccess(final HashMap<String, String> mConfigValue);

    /**
     * Called when "GetConfig" was not successful but maybe try again at a later time
     */
    void onError();
}
