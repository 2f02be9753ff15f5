/*
 * Checks a runnable, task name and priority, wraps them into an ElasticTask and hands it to the
 * shared ElasticTaskScheduler. All three execute forms fill in the stored default name and
 * priority and end in delayPostOnElastic with a delay of 0. The static methods of
 * ElasticExecutorService call the same path directly. An instance carries only defaults; the
 * queueing lives in the scheduler.
 */
package com.smile.gifmaker.thread;

import android.text.TextUtils;
import android.util.Log;

import com.smile.gifmaker.thread.scheduler.ElasticTaskScheduler;
import com.smile.gifmaker.thread.task.ElasticTask;
import com.smile.gifmaker.thread.task.ElasticTaskBuilder;

public class ElasticExecutor extends AbstractElasticExecutor {
    private static final String TAG = "ElasticExecutor";
    private static final String ELASTIC_TASK_NAME_PREFIX = "elastic_";

    /**
     * Package-private; callers get instances from ElasticExecutorService.getElasticExecutor.
     */
    ElasticExecutor(String defaultTaskName, int defaultPriority) {
        super(defaultTaskName, defaultPriority);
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
        postOnElastic(runnable, taskName, priority);
    }

    static void postOnElastic(Runnable runnable, String taskName, int priority) {
        delayPostOnElastic(runnable, taskName, priority, 0);
    }

    /**
     * In debug mode each bad input throws. Otherwise a null runnable is logged and dropped, an
     * empty name is logged but kept, and an unknown priority falls back to background, so 5 or 999
     * becomes 3.
     */
    static void delayPostOnElastic(Runnable runnable, String taskName, int priority, long delayMs) {
        if (runnable == null) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't post a null task");
            } else {
                Log.w(TAG, "received a null task ");
                return;
            }
        }
        if (TextUtils.isEmpty(taskName)) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't accept an empty task name ");
            } else {
                Log.w(TAG, "received an empty task name ");
            }
        }
        if (priority != ElasticExecutorService.TASK_PRIORITY_IMMEDIATE
                && priority != ElasticExecutorService.TASK_PRIORITY_USER_RELATED
                && priority != ElasticExecutorService.TASK_PRIORITY_INTIME
                && priority != ElasticExecutorService.TASK_PRIORITY_BACKGROUND
                ) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("illegal priority " + priority);
            } else {
                Log.w(TAG, "illegal priority " + priority);
                priority = ElasticExecutorService.TASK_PRIORITY_BACKGROUND;
            }
        }
        // The name gains the "elastic_" prefix here, so an empty name ends up as
        // "elastic_default".
        ElasticTask elasticTask = ElasticTaskBuilder.getInstance().build(runnable, getStandardTaskName(taskName, ElasticExecutor.ELASTIC_TASK_NAME_PREFIX), priority);
        if (ElasticConfig.enableCallerStacktrace) {
            // The exception is never thrown; it only captures the poster's stack so the task
            // records where it was submitted from.
            Exception exception = new Exception("Elastic-Caller-Stacktrace");
            String extraInfo = Log.getStackTraceString(exception);
            elasticTask.setExtraInfo(extraInfo);
        }
        ElasticTaskScheduler.getInstance().postElasticInsertDelay(elasticTask, delayMs);
    }
}
