/*
 * Keeps a queue of tasks and posts only its head to the shared elastic scheduler. Each task, as it
 * finishes, posts the next one, so at most one task of an executor is in the scheduler at a time.
 * The static helpers keep one such executor per task name, so tasks with the same name run in
 * sequence while tasks with different names run alongside each other.
 */
package com.smile.gifmaker.thread;

import android.util.Log;

import com.smile.gifmaker.thread.scheduler.ElasticTaskScheduler;
import com.smile.gifmaker.thread.task.ElasticTaskBuilder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * An executor whose tasks run one at a time, in post order, on the elastic pool. Tasks posted
 * through the static methods run one at a time per task name.
 */
public class SerialExecutor extends AbstractElasticExecutor {
    private static final String TAG = "SerialExecutor";
    private static final String SERIAL_TASK_NAME_PREFIX = "serial_";
    /**
     * One executor per task name, created on first use and kept in the map from then on.
     */
    private static final Map<String, SerialExecutor> LANES = new HashMap<>();

    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    /**
     * True while a task of this executor is posted or running; read and written only under mTasks.
     */
    private boolean mRunning;

    SerialExecutor(String serialTag) {
        super(serialTag, ElasticExecutorService.TASK_PRIORITY_SERIAL);
    }

    @Override
    public void execute(Runnable runnable) {
        execute(runnable, mDefaultTaskName, mDefaultPriority);
    }

    @Override
    public void execute(Runnable runnable, String taskName) {
        execute(runnable, taskName, mDefaultPriority);
    }

    @Override
    public void execute(Runnable runnable, String taskName, int priority) {
        if (runnable == null) {
            Log.w(TAG, "received a null task ");
            return;
        }
        synchronized (mTasks) {
            // The wrapper's finally posts the next task even when this one throws, and that chain
            // keeps the tasks one at a time.
            mTasks.add(() -> {
                try {
                    runnable.run();
                } finally {
                    scheduleNext(taskName, priority);
                }
            });
            // Only an idle executor starts the chain; otherwise the running task's finally reaches
            // this task later.
            if (!mRunning) {
                scheduleNext(taskName, priority);
            }
        }
    }

    private void scheduleNext(String taskName, int priority) {
        synchronized (mTasks) {
            Runnable next = mTasks.poll();
            // An empty queue clears mRunning, so the next execute starts the chain again.
            mRunning = next != null;
            if (next != null) {
                ElasticTaskScheduler.getInstance().postElasticInsertDelay(ElasticTaskBuilder.getInstance()
                        .build(next, getStandardTaskName(taskName, SERIAL_TASK_NAME_PREFIX), priority), 0);
            }
        }
    }

    static void postOnSerial(Runnable runnable, String taskName, int priority) {
        lane(taskName).execute(runnable, taskName, priority);
    }

    /**
     * The delay runs on the scheduler first, and only then does the task join its name's lane, so
     * the wait comes before queuing and not after the tasks ahead of it.
     */
    static void delayPostOnSerial(Runnable runnable, String taskName, int priority, long delayMs) {
        ElasticTaskScheduler.getInstance().postElasticInsertDelay(ElasticTaskBuilder.getInstance()
                .build(() -> postOnSerial(runnable, taskName, priority), taskName, priority), delayMs);
    }

    private static SerialExecutor lane(String taskName) {
        synchronized (LANES) {
            SerialExecutor lane = LANES.get(taskName);
            if (lane == null) {
                lane = new SerialExecutor(taskName);
                LANES.put(taskName, lane);
            }
            return lane;
        }
    }
}
