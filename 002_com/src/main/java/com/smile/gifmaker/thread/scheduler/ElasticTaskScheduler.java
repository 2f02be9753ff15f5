/*
 * Owns one fixed-size worker pool with a priority queue and one timer thread for delays. Every
 * post turns into an ElasticTask for the pool, immediately or once the timer fires. Fixed tasks
 * are also listed in mFixedTasks until they start, so removeAllFixedTasks can cancel them by name.
 */
package com.smile.gifmaker.thread.scheduler;

import com.smile.gifmaker.thread.ElasticConfig;
import com.smile.gifmaker.thread.task.ElasticTask;
import com.smile.gifmaker.thread.task.ElasticTaskBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the tasks of every elastic and fixed executor on one pool of worker threads
 * (the {@link ElasticConfig} core sizes added up), taking waiting tasks by priority.
 * Delayed tasks wait on a timer thread first. Fixed tasks are also kept by name, so that
 * those not started yet can be removed.
 */
public class ElasticTaskScheduler {

    private static final ElasticTaskScheduler INSTANCE = new ElasticTaskScheduler();

    private final ThreadPoolExecutor mPool;
    private final ScheduledExecutorService mTimer;
    private final List<ElasticTask> mFixedTasks = new ArrayList<>();

    private ElasticTaskScheduler() {
        int size = ElasticConfig.ARTERY_CONFIG_UI_CORE_POOL_SIZE
                + ElasticConfig.ARTERY_CONFIG_INTIME_CORE_POOL_SIZE
                + ElasticConfig.ARTERY_CONFIG_BACKGROUND_CORE_POOL_SIZE;
        // Core and max are both size and the queue is unbounded, so the pool never grows past
        // size. A task posted while fewer than size threads are alive starts at once on a new
        // thread; only tasks waiting behind busy threads are ordered by priority.
        mPool = new ThreadPoolExecutor(size, size, ElasticConfig.EXECUTOR_CONFIG_KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), threadFactory("elastic-"));
        // Idle threads, core ones included, end after the keep-alive time.
        mPool.allowCoreThreadTimeOut(true);
        mTimer = Executors.newSingleThreadScheduledExecutor(threadFactory("elastic-timer-"));
    }

    public static ElasticTaskScheduler getInstance() {
        return INSTANCE;
    }

    private static ThreadFactory threadFactory(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        };
    }

    public void postElasticInsertDelay(ElasticTask task, long delayMs) {
        post(task, delayMs);
    }

    public void postFixedInsertDelay(ElasticTask task, long delayMs) {
        synchronized (mFixedTasks) {
            mFixedTasks.add(task);
        }
        // The wrapper takes the task off the list as it starts, so only tasks not yet started can
        // be removed. It then calls task.run(), whose cancelled check makes a task removed in
        // between do nothing.
        post(() -> {
            synchronized (mFixedTasks) {
                mFixedTasks.remove(task);
            }
            task.run();
        }, task, delayMs);
    }

    /** Drops every fixed task of this name that has not started yet. */
    public void removeAllFixedTasks(String name) {
        synchronized (mFixedTasks) {
            Iterator<ElasticTask> iterator = mFixedTasks.iterator();
            while (iterator.hasNext()) {
                ElasticTask task = iterator.next();
                if (task.getName() != null && task.getName().equals(name)) {
                    task.cancel();
                    iterator.remove();
                }
            }
        }
    }

    private void post(ElasticTask task, long delayMs) {
        // A delay of zero or less goes straight to the pool. Otherwise the timer thread hands the
        // task over later, so the priority queue holds only tasks that are due.
        if (delayMs <= 0) {
            mPool.execute(task);
        } else {
            mTimer.schedule(() -> mPool.execute(task), delayMs, TimeUnit.MILLISECONDS);
        }
    }

    private void post(Runnable body, ElasticTask task, long delayMs) {
        // The wrapper copies the task's name and priority but gets a new sequence number from the
        // builder.
        post(ElasticTaskBuilder.getInstance().build(body, task.getName(), task.getPriority()), delayMs);
    }
}
