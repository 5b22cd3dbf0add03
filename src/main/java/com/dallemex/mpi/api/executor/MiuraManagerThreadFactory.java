/*
 * Creates the threads for an executor, each a non-daemon thread named from the given prefix and a
 * counter kept per factory.
 */
package com.dallemex.mpi.api.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

class MiuraManagerThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(0);
    private final String mThreadPrefix;

    MiuraManagerThreadFactory(String prefix) {
        mThreadPrefix = prefix;
    }

    @Override
    public Thread newThread(@Nonnull Runnable runnable) {
        // The atomic counter starts at 0 and is safe to call from several threads, so with prefix
        // "io" the first two threads are named MiuraManager-io-0 and MiuraManager-io-1.
        int value = threadNumber.getAndIncrement();
        String threadName = "MiuraManager-" + mThreadPrefix + "-" + value;
        Thread thread = new Thread(runnable, threadName);
        // A new Thread takes its daemon flag from the thread that creates it; clearing it here
        // means these threads keep the JVM running.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
