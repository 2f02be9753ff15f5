/*
 * Holds one process-wide single-thread executor, so tasks submitted to it run one at a time in the
 * order they were submitted.
 */
package com.kwai.chat.kwailink.client.internal;

import com.kwai.chat.kwailink.thread.CustomThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single thread on which link events reach the client's listeners, in order.
 */
public class ClientLinkEventCallback {

    /**
     * Created when the class loads and never shut down; its threads are daemon threads, as the
     * factory makes them, so they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(new CustomThreadFactory("ClientLinkEventCallback"));

    private ClientLinkEventCallback() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
