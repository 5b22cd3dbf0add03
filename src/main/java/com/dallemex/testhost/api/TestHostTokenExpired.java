package com.dallemex.testhost.api;

/**
 * The login token is missing, expired or refused by the server: authenticate again.
 */
public class TestHostTokenExpired extends Exception {

    public TestHostTokenExpired(String message) {
        super(message);
    }
}
