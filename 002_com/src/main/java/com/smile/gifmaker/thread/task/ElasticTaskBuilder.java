/*
 * One shared builder stamps every task with the next number from a single counter.
 */
package com.smile.gifmaker.thread.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the tasks, numbering them in post order.
 */
public class ElasticTaskBuilder {

    private static final ElasticTaskBuilder INSTANCE = new ElasticTaskBuilder();
    private final AtomicLong mSequence = new AtomicLong();

    private ElasticTaskBuilder() {
    }

    public static ElasticTaskBuilder getInstance() {
        return INSTANCE;
    }

    public ElasticTask build(Runnable runnable, String name, int priority) {
        // incrementAndGet gives each task a distinct, increasing number starting at 1, even when
        // threads build tasks at the same time.
        return new ElasticTask(runnable, name, priority, mSequence.incrementAndGet());
    }
}
