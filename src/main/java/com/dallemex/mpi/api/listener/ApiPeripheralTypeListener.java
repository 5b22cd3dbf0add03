package com.dallemex.mpi.api.listener;

import java.util.ArrayList;

/**
 * Simple callback when application wants to know what peripheral is connected to the auxiliary port.
 */
public interface ApiPeripheralTypeListener {

    /**
     * Called when "test_peripheral" was a success
     */
    void onSuccess(final ArrayList<String> list);

    /**
     * Called when "test_peripheral" was not successful but maybe try again at a later time
     */
    void onError();
}
