package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.events.PrinterStatus;

import javax.annotation.Nonnull;

/**
 * Simple callback when application wants to know the status of a printer connected to an MPT.
 */
public interface ApiPrinterStatusListener {

    /**
     * Called when "getPrinterStatus" was a success
     */
    void onSuccess(@Nonnull final PrinterStatus printerStatus);

    /**
     * Called when "getPrinterStatus" was not successful but maybe try again at a later time
     */
    void onError();
}
