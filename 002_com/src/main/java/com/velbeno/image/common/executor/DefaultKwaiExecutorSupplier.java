/*
 * Supplies the image pipeline's thread pools: the parent's default executors, sized by the
 * processor count, plus a separate cached pool returned by forRxExecutor.
 */
package com.velbeno.image.common.executor;

import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default thread pools backing the fetch and the background tasks.
 */
public class DefaultKwaiExecutorSupplier extends DefaultExecutorSupplier implements KwaiExecutorSupplier {

    public DefaultKwaiExecutorSupplier() {
        // The processor count is passed to the parent as its number of threads for CPU-bound work.
        super(Runtime.getRuntime().availableProcessors());
    }

    @Override
    public Executor forRxExecutor() {
        // Each call builds a new pool with no core threads, no thread cap and a SynchronousQueue,
        // so each task goes to an idle thread or a new one, and idle threads end after 60 seconds.
        return new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new DefaultThreadFactory("kwai-image-cached-pool"));
    }
}
