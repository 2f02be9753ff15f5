/*
 * Routes Fresco's logging calls into the Log class, putting a prefix on each tag and keeping a
 * minimum level. Every level method, with or without a throwable, goes through println. println
 * adds the tag prefix and passes a null throwable when none is given. The minimum level and the
 * tag prefix are plain fields that can change between calls.
 */
package com.velbeno.image.common.log;

import com.facebook.common.logging.LoggingDelegate;

public class CustomFLogDelegate implements LoggingDelegate {
    private String mApplicationTag = "Fresco";
    /**
     * Starts at 5, so isLoggable reports true only for levels of 5 or higher until
     * setMinimumLoggingLevel changes it.
     */
    private int mMinimumLoggingLevel = 5;

    /**
     * Set the tag to prepend before the custom tag for all log messages. Pass null to set no special
     * tag.
     */
    public void setApplicationTag(String applicationTag) {
        mApplicationTag = applicationTag;
    }

    @Override
    public void setMinimumLoggingLevel(int level) {
        mMinimumLoggingLevel = level;
    }

    @Override
    public int getMinimumLoggingLevel() {
        return mMinimumLoggingLevel;
    }

    @Override
    public boolean isLoggable(int level) {
        // Example: with the minimum at 5, level 3 gives false, and levels 5 and 6 give true.
        return mMinimumLoggingLevel <= level;
    }

    @Override
    public void v(String tag, String msg) {
        println(Log.LEVEL.VERBOSE, tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.VERBOSE, tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        println(Log.LEVEL.DEBUG, tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.DEBUG, tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        println(Log.LEVEL.INFO, tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.INFO, tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        println(Log.LEVEL.WARN, tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.WARN, tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        println(Log.LEVEL.ERROR, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.ERROR, tag, msg, tr);
    }

    /**
     * wtf has no level of its own here and is logged at ERROR, the same as e.
     */
    @Override
    public void wtf(String tag, String msg) {
        println(Log.LEVEL.ERROR, tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        println(Log.LEVEL.ERROR, tag, msg, tr);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // The integer priority is converted by Log.getLevel before the message is logged.
        println(Log.getLevel(priority), tag, msg);
    }

    private void println(Log.LEVEL level, String tag, String msg) {
        Log.log(level, prefixTag(tag), msg, null);
    }

    private void println(Log.LEVEL level, String tag, String msg, Throwable throwable) {
        Log.log(level, prefixTag(tag), msg, throwable);
    }

    private String prefixTag(String tag) {
        // Example: with the default prefix, tag "Decoder" becomes "Fresco:Decoder". After
        // setApplicationTag(null), the tag passes through unchanged.
        return (mApplicationTag != null) ? mApplicationTag + ":" + tag : tag;
    }
}
