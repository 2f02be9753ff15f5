/*
 * Numbers threads from 1 for each factory instance. The atomic counter keeps names unique when a
 * pool creates threads concurrently, for example "decode-1" and "decode-2".
 */
package com.velbeno.image.common.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the image pools' threads "name-N".
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mName;

    public DefaultThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, mName + "-" + mCount.getAndIncrement());
    }
}
