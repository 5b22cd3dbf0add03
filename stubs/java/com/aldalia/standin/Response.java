// Stand-in for the payment and TMS hosts: the answer of a route.
package com.aldalia.standin;

import java.nio.charset.StandardCharsets;

public final class Response {
    final int code;
    final String contentType;
    final byte[] body;

    private Response(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(String json) {
        return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(String text) {
        return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(byte[] bytes, String contentType) {
        return new Response(200, contentType, bytes);
    }

    public static Response status(int code, String text) {
        return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
