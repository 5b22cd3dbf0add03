package com.dallemex.testhost.api;

import java.util.LinkedHashMap;

/**
 * HTTP request headers, name to value, in the order they were put.
 */
public class HeaderMap extends LinkedHashMap<String, String> {
}
