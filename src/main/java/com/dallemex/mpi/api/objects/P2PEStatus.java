package com.dallemex.mpi.api.objects;

/**
 * Which P2PE keys the reader holds.
 */
public class P2PEStatus {

    public final boolean isPINReady;
    public final boolean isSREDReady;

    public P2PEStatus(boolean pinReady, boolean sredReady) {
        isPINReady = pinReady;
        isSREDReady = sredReady;
    }
}
