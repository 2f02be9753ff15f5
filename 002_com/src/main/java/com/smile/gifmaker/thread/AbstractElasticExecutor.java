/*
 * Base for executors that tag each task with a name and a priority. The three execute forms are
 * abstract; ElasticExecutor fills a missing name or priority from the defaults stored here. The
 * ExecutorService lifecycle is turned into a no-op, so the executor never reports being shut down
 * or terminated, and in debug mode the shutdown and wait calls throw instead.
 */
package com.smile.gifmaker.thread;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractElasticExecutor extends AbstractExecutorService {
    protected String mDefaultTaskName;
    /**
     * Used when a caller gives no priority; 3 equals TASK_PRIORITY_BACKGROUND in
     * ElasticExecutorService.
     */
    protected int mDefaultPriority = 3;

    public AbstractElasticExecutor(String taskName) {
        mDefaultTaskName = taskName;
    }

    /**
     * Package-private, so only classes in this package can set the priority at construction.
     */
    AbstractElasticExecutor(String taskName, int priority) {
        mDefaultPriority = priority;
        mDefaultTaskName = taskName;
    }

    public void setDefaultTaskName(String defaultTaskName) {
        mDefaultTaskName = defaultTaskName;
    }

    public void setDefaultPriority(int defaultPriority) {
        mDefaultPriority = defaultPriority;
    }

    @Override
    abstract public void execute(Runnable runnable);

    abstract public void execute(Runnable runnable, String taskName);

    abstract public void execute(Runnable runnable, String taskName, int priority);

    /**
     * A null or empty name becomes "default" before the prefix is added. A result longer than 256
     * characters is cut to its first 255, so "elastic_" plus a 300-character name yields 255
     * characters.
     */
    static protected String getStandardTaskName(String taskName, String prefix) {
        taskName = TextUtils.isEmpty(taskName) ? "default" : taskName;
        String standardTaskName = prefix + taskName;
        if (standardTaskName.length() > 256) {
            standardTaskName = standardTaskName.substring(0, 255);
        }
        return standardTaskName;
    }

    @Override
    public void shutdown() {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't shutdown elastic-executor!");
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't shutdown elastic-executor!");
        }
        return null;
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't terminate elastic-executor!");
        }
        return false;
    }
}
