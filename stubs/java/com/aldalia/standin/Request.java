// Stand-in for the payment and TMS hosts: one request as a route sees it.
package com.aldalia.standin;

import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Request {
    private final Map<String, String> query;
    private final String body;
    private final Headers headers;

    Request(Map<String, String> query, String body, Headers headers) {
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    /** The query parameters, URL-decoded; a name given twice keeps its last value. */
    public Map<String, String> query() {
        return query;
    }

    /** The form fields of a POST body (application/x-www-form-urlencoded), URL-decoded. */
    public Map<String, String> form() {
        return StandInHost.query(body);
    }

    public String body() {
        return body;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }
}
