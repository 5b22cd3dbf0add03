/*
 * Immutable snapshot of six printer-sled flags. The constructor fixes them once and each getter
 * returns one, so a changed state needs a new object.
 */
package com.dallemex.mpi.events;

/**
 * State of the printer sled as the reader reports it.
 */
public class PrinterStatus {

    private final boolean mAttached;
    private final boolean mPowered;
    private final boolean mPaperOk;
    private final boolean mPrintingScheduled;
    private final boolean mPrinting;
    private final boolean mError;

    /**
     * The flags are independent. Nothing here ties printing to attached or powered, so any
     * combination the caller passes is kept as given.
     */
    public PrinterStatus(boolean attached, boolean powered, boolean paperOk,
                         boolean printingScheduled, boolean printing, boolean error) {
        mAttached = attached;
        mPowered = powered;
        mPaperOk = paperOk;
        mPrintingScheduled = printingScheduled;
        mPrinting = printing;
        mError = error;
    }

    public boolean isAttached() {
        return mAttached;
    }

    public boolean isPowered() {
        return mPowered;
    }

    public boolean isPaperOk() {
        return mPaperOk;
    }

    public boolean isPrintingScheduled() {
        return mPrintingScheduled;
    }

    public boolean isPrinting() {
        return mPrinting;
    }

    public boolean isError() {
        return mError;
    }
}
