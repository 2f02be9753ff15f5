/*
 * Wraps a runnable with the name, priority and sequence number the scheduler's priority queue
 * orders by. cancel() sets a flag that run() checks, so a task cancelled before it starts is
 * skipped.
 */
package com.smile.gifmaker.thread.task;

import androidx.annotation.NonNull;

/**
 * A named task with a priority (lower runs sooner; equal priorities run in post order).
 * A cancelled task that has not started yet does nothing when it comes up.
 */
public class ElasticTask implements Runnable, Comparable<ElasticTask> {

    private final Runnable mRunnable;
    private final String mName;
    private final int mPriority;
    private final long mSequence;
    /**
     * volatile, so a cancel() from one thread is seen by the worker that runs the task.
     */
    private volatile boolean mCancelled;
    private String mExtraInfo;

    ElasticTask(Runnable runnable, String name, int priority, long sequence) {
        mRunnable = runnable;
        mName = name;
        mPriority = priority;
        mSequence = sequence;
    }

    public String getName() {
        return mName;
    }

    public int getPriority() {
        return mPriority;
    }

    /** Extra text kept with the task, such as the stack of the code that posted it. */
    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void run() {
        // A cancel after this check does not stop a run that has already started.
        if (!mCancelled) {
            mRunnable.run();
        }
    }

    @Override
    public int compareTo(@NonNull ElasticTask other) {
        if (mPriority != other.mPriority) {
            return Integer.compare(mPriority, other.mPriority);
        }
        // Example: two tasks with priority 1 and sequences 9 and 4 run the sequence-4 task first.
        return Long.compare(mSequence, other.mSequence);
    }

    @Override
    public String toString() {
        return "ElasticTask{" + mName + ", priority=" + mPriority + '}';
    }
}
