/*
 * Generic callback that delivers one value of type V on success, or an error with no detail.
 */
package com.dallemex.mpi.api.listener;

public interface SingleReturnValueListener<V> {
    void onSuccess(V value);

    void onError();
}
