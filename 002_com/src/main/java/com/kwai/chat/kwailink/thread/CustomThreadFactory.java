/*
 * Names each thread after the pool plus a running count, such as "Pool-1" then "Pool-2", and marks
 * it daemon so it never holds the process open.
 */
package com.kwai.chat.kwailink.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after their pool.
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String mName;
    /**
     * Atomic, so names stay unique when threads are made concurrently.
     */
    private final AtomicInteger mCount = new AtomicInteger();

    public CustomThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, mName + "-" + mCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
