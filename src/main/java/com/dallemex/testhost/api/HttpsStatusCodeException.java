package com.dallemex.testhost.api;

/**
 * The server answered with an HTTP status other than 200; the status is kept for the caller.
 */
public class HttpsStatusCodeException extends HttpsServerException {

    private final int mResponseCode;

    public HttpsStatusCodeException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
