package com.dallemex.testhost.api;

/**
 * The server could not be reached, answered with an error, or sent a reply that does not parse.
 */
public class HttpsServerException extends Exception {

    public HttpsServerException(String message) {
        super(message);
    }

    public HttpsServerException(Throwable cause) {
        super(cause);
    }

    public HttpsServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
