/*
 * Keeps a running byte count of pool allocations: onAlloc adds each allocated size and onFree
 * subtracts each freed size, so getPoolSizeBytes gives the net bytes still outstanding. Every
 * other pool event is ignored.
 */
package com.velbeno.image.metrics;

import com.facebook.imagepipeline.memory.BasePool;
import com.facebook.imagepipeline.memory.PoolStatsTracker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks the bytes the bitmap pool has handed out and not yet freed.
 */
public class KwaiPoolStatsTracker implements PoolStatsTracker {

    /**
     * Atomic, so concurrent onAlloc and onFree calls never lose an update. For example, an alloc
     * of 4096 followed by a free of 4096 brings it back to 0.
     */
    private final AtomicInteger mPoolSizeBytes = new AtomicInteger();

    public int getPoolSizeBytes() {
        return mPoolSizeBytes.get();
    }

    @Override
    public void setBasePool(BasePool basePool) {
    }

    @Override
    public void onValueReuse(int bucketedSize) {
    }

    @Override
    public void onSoftCapReached() {
    }

    @Override
    public void onHardCapReached() {
    }

    @Override
    public void onAlloc(int size) {
        mPoolSizeBytes.addAndGet(size);
    }

    @Override
    public void onFree(int sizeInBytes) {
        mPoolSizeBytes.addAndGet(-sizeInBytes);
    }

    @Override
    public void onValueRelease(int sizeInBytes) {
    }
}
