package com.dallemex.testhost.rki;

/**
 * An RKI listener that handles male-function or the RKI
 */
public interface MiuraRKIExceptionListener extends MiuraRKIListener {

    /**
     * Called when a throwable occurs during the RKI process
     *
     * @param throwable The throwable that occured during the RKI process.
     */
    @SuppressWarnings("unused")
    void onThrowable(final Throwable throwable);

}
