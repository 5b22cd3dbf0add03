package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.GetMenuOptionError;

/**
 * Simple callback when application performs a GetMenuOption
 */
public interface ApiMenuOptionListener {


    /**
     * Called when "GetMenuOption" was a success
     */
    void onSuccess(final String choice);

    /**
     * Called when "GetMenuOption" was not successful but maybe try again at a later time
     */
    void onError(final GetMenuOptionError error);
}
