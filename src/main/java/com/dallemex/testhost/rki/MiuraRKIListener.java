package com.dallemex.testhost.rki;

/**
 * An listener for the RKI
 */
public interface MiuraRKIListener {

    /**
     * Called when the RKI request was successful.
     */
    void onSuccess();

    /**
     * Called when an error occured during the RKI process
     *
     * @param error The error that the RKI process encountered.
     */
    @SuppressWarnings("unused")
    void onError(final String error);

}
