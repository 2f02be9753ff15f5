/*
 * Holds a FileTracer's settings as final fields set once in the constructor, with getters and no
 * setters, so one config can be shared between tracers. FileTracer reads the root folder, the file
 * suffix and the size limit on every line it writes.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer;

import java.io.File;

/**
 * Where and how a FileTracer writes: root folder, block count and size, buffer and flush
 * settings, file suffix, keep period and size limit.
 */
public class FileTracerConfig {
    /**
     * FileTracer writes nothing while this is null, and creates the folder on first use if it is
     * missing.
     */
    private final File rootFolder;
    private final int maxBlockCount;
    private final int blockSize;
    private final int flushBuffSize;
    private final String threadName;
    private final int flushTimeThreshold;
    private final int priority;
    /**
     * Appended straight after the yyyy-MM-dd day string to form each file name, so any dot must be
     * part of it.
     */
    private final String fileSuffix;
    private final long keepPeriod;
    /**
     * Compared with the day file's length in bytes; 0 or less turns the limit off.
     */
    private final long maxSize;

    /**
     * Takes ten positional parameters with several ints side by side; swapping two of them still
     * compiles, so callers must keep this order.
     */
    public FileTracerConfig(File rootFolder, int maxBlockCount, int blockSize, int flushBuffSize, String threadName,
                            int flushTimeThreshold, int priority, String fileSuffix, long keepPeriod, long maxSize) {
        this.rootFolder = rootFolder;
        this.maxBlockCount = maxBlockCount;
        this.blockSize = blockSize;
        this.flushBuffSize = flushBuffSize;
        this.threadName = threadName;
        this.flushTimeThreshold = flushTimeThreshold;
        this.priority = priority;
        this.fileSuffix = fileSuffix;
        this.keepPeriod = keepPeriod;
        this.maxSize = maxSize;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public int getMaxBlockCount() {
        return maxBlockCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public long getKeepPeriod() {
        return keepPeriod;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
