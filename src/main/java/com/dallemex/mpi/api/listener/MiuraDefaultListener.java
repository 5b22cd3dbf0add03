package com.dallemex.mpi.api.listener;

/**
 * Default listener use by commands that simply perform an action (no return data required).
 */
public interface MiuraDefaultListener {
    /**
     * Neither callback carries data; success only signals that the action completed.
     */
    void onSuccess();

    void onError();
}
