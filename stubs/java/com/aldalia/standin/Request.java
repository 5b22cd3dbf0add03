// Stand-in for the payment and TMS hosts: one request as a route sees it.
package com.aldalia.standin;

import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Request {
    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final String body;
    private final Headers headers;

    Request(String method, String path, Map<String, String> query, String body, Headers headers) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The query parameters, URL-decoded; a name given twice keeps its last value. */
    public Map<String, String> query() {
        return query;
    }

    public String body() {
        return body;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }
}
