package com.dallemex.mpi.api.listener;

import java.util.Date;

/**
 * Simple callback when application calls GetSystemClock command on a device
 */
public interface ApiGetSystemClockListener {

    /**
     * Called when "GetSystemClock" was a part of a command and it was a success
     */
    void onSuccess(Date date);

    /**
     * Called when "GetSystemClock" was part of a command and wasn't a success
     */
    void onError();
}
