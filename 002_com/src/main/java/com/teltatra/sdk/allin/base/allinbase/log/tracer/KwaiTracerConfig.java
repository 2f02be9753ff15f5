/*
 * Holds the settings a KwaiTracer reads once, when it is built: where log files are written, how
 * they are kept and split, whether file and logcat output are on, the logcat tag and the level
 * mask. Four values come through the constructor. The rest have defaults that setters may change
 * before the tracer is built. Most setters return this for chaining, but setFileMaxSize,
 * setFlushBuffSize and setFlushTimeThreshold return nothing, so a chain cannot pass through them.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import java.io.File;

public class KwaiTracerConfig {
    /**
     * 过期时长 3d
     */
    private long fileKeepPeriod = 3 * 24 * 60 * 60 * 1000L;

    /**
     * KwaiTracer appends this after the process name in the file suffix, and the default carries
     * its own leading dot, which gives ".main.log".
     */
    private String fileExt = ".log";

    /**
     * 文件块大小1M
     */
    private int fileBlockSize = 1 * 1024 * 1024;

    /**
     * 最大文件块数量（36M）
     */
    private int maxFileBlockCount = 26 + 10;

    /**
     * flush缓冲区大小(4K)
     */
    private int flushBuffSize = 4096;

    /** 刷新时间阈值（毫秒） */
    private int flushTimeThreshold = 15000;

    /** 单文件超过36mb需要拆分 */
    private long fileMaxSize = 36 * 1024 * 1024;

    private boolean enableFileTracer = true;
    private boolean enableLogcatTracer = true;
    /**
     * log日志根目录
     */
    private File logFileRootFolder;

    /**
     * logcat 日志标签
     */
    private String logcatTAG;
    /**
     * log日志所在线程名称（输出日志到文件中使用）
     */
    private String threadName;
    /**
     * log日志对应的进程名称（输出日志到文件中使用），避免多进程冲突。
     */
    private String processName;
    /**
     * log日志等级
     */
    private int logLevel = TraceLevel.ALL;

    /**
     * No argument is checked here; KwaiTracer later replaces an empty or null processName with
     * "main".
     */
    public KwaiTracerConfig(File logFileRootFolder, String logcatTAG, String threadName, String processName) {
        this.logFileRootFolder = logFileRootFolder;
        this.logcatTAG = logcatTAG;
        this.threadName = threadName;
        this.processName = processName;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getFileKeepPeriod() {
        return fileKeepPeriod;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public int getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public File getLogFileRootFolder() {
        return logFileRootFolder;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogcatTAG() {
        return logcatTAG;
    }

    public int getMaxFileBlockCount() {
        return maxFileBlockCount;
    }

    public String getProcessName() {
        return processName;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isEnableFileTracer() {
        return enableFileTracer;
    }

    public boolean isEnableLogcatTracer() {
        return enableLogcatTracer;
    }

    public KwaiTracerConfig setEnableFileTracer(boolean enableFileTracer) {
        this.enableFileTracer = enableFileTracer;
        return this;
    }

    public KwaiTracerConfig setEnableLogcatTracer(boolean enableLogcatTracer) {
        this.enableLogcatTracer = enableLogcatTracer;
        return this;
    }

    public KwaiTracerConfig setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
        return this;
    }

    public KwaiTracerConfig setFileExt(String fileExt) {
        this.fileExt = fileExt;
        return this;
    }

    public KwaiTracerConfig setFileKeepPeriod(long fileKeepPeriod) {
        this.fileKeepPeriod = fileKeepPeriod;
        return this;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public void setFlushBuffSize(int flushBuffSize) {
        this.flushBuffSize = flushBuffSize;
    }

    public void setFlushTimeThreshold(int flushTimeThreshold) {
        this.flushTimeThreshold = flushTimeThreshold;
    }

    public KwaiTracerConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public KwaiTracerConfig setMaxFileBlockCount(int maxFileBlockCount) {
        this.maxFileBlockCount = maxFileBlockCount;
        return this;
    }
}
