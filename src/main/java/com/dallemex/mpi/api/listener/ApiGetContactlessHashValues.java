/*
 * Callback with a success method only, which receives hash values keyed by strings.
 */
package com.dallemex.mpi.api.listener;

import java.util.Map;

public interface ApiGetContactlessHashValues {
    void onSuccess(Map<String, String> hashValues);
}
