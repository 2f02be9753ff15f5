/*
 * Posts runnables under one fixed task name through the shared ElasticTaskScheduler's
 * postFixedInsertDelay, so the tasks of an instance can later be removed by that name. Unlike
 * ElasticExecutor, it takes no per-task name or priority and adds no prefix. Its lifecycle methods
 * act like AbstractElasticExecutor's: shutdown is refused in debug and ignored otherwise, and it
 * never reports being shut down.
 */
package com.smile.gifmaker.thread;

import android.text.TextUtils;
import android.util.Log;

import com.smile.gifmaker.thread.scheduler.ElasticTaskScheduler;
import com.smile.gifmaker.thread.task.ElasticTask;
import com.smile.gifmaker.thread.task.ElasticTaskBuilder;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public class FixedExecutor extends AbstractExecutorService {
    private static final String TAG = "FixedExecutor";
    private static final String FIXED_TASK_NAME_PREFIX = "fixed_";

    private String mTaskName;
    private int mFixedExecutorNum;

    /**
     * Package-private; no setters exist, so the name and count keep their constructor values.
     */
    FixedExecutor(String fixedTaskName, int executorNum) {
        mTaskName = fixedTaskName;
        mFixedExecutorNum = executorNum;
    }

    @Override
    public void execute(Runnable command) {
        postOnFixed(command);
    }

    public void postOnFixed(Runnable runnable) {
        delayPostOnFixed(runnable, 0);
    }

    /**
     * The name is checked on every post even though it is set once at construction. Outside debug
     * an empty name logs a warning each time and the task is still posted.
     */
    public void delayPostOnFixed(Runnable runnable, long delayMs) {
        if (runnable == null) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't post a null task");
            } else {
                Log.w(TAG, "received a null task ");
                return;
            }
        }
        if (TextUtils.isEmpty(mTaskName)) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't accept an empty task name ");
            } else {
                Log.w(TAG, "received an empty task name ");
            }
        }

        // Every task from this executor gets the same priority value 666, and the name is passed
        // as is, without a prefix.
        ElasticTask elasticTask = ElasticTaskBuilder.getInstance().build(runnable, mTaskName, 666);
        ElasticTaskScheduler.getInstance().postFixedInsertDelay(elasticTask, delayMs);
    }

    /**
     * The scheduler is given only the name, so instances that share a name cannot be told apart by
     * this call.
     */
    public void removeAllTasks() {
        ElasticTaskScheduler.getInstance().removeAllFixedTasks(mTaskName);
    }

    public String getTaskName() {
        return mTaskName;
    }

    public int getFixedExecutorNum() {
        return mFixedExecutorNum;
    }

    @Override
    public void shutdown() {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't shutdown fixed-executor!");
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't shutdown fixed-executor!");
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
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        if (ElasticConfig.DEBUG) {
            throw new RuntimeException("you can't terminate fixed-executor!");
        }
        return false;
    }
}
