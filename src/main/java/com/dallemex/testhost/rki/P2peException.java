/*
 * An IOException subtype for this package, built from a message and, optionally, a cause.
 */
package com.dallemex.testhost.rki;

import java.io.IOException;

public class P2peException extends IOException {
    private static final long serialVersionUID = 3933749769814279065L;

    public P2peException(final String message) {
        super(message);
    }

    public P2peException(final String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the inherited message unchanged, which can be null when the superclass holds none.
     */
    @Override
    @SuppressWarnings("permitnull")
    public String getMessage() {
        return super.getMessage();
    }

}
