package com.dallemex.testhost.api;

/**
 * A request could not be made on this side: bad URL, bad input, local file or certificate trouble.
 */
public class HttpsConfigException extends Exception {

    public HttpsConfigException(String message) {
        super(message);
    }

    public HttpsConfigException(Throwable cause) {
        super(cause);
    }

    public HttpsConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
