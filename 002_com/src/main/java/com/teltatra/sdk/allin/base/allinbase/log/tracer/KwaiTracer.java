/*
 * Sends each log call to a file tracer and a logcat tracer, both built from one KwaiTracerConfig.
 * The constructor copies the config's values into a FileTracerConfig and the two tracers, so later
 * changes to the config object do not reach an existing instance. Each public level method passes
 * its TraceLevel to tracer. tracer stamps the call once with the current thread and time and hands
 * that same stamp to both tracers.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer.FileTracer;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer.FileTracerConfig;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.logcattracer.LogcatTracer;

public class KwaiTracer {

    private final FileTracer fileTracer;
    private final LogcatTracer logcatTracer;

    public KwaiTracer(KwaiTracerConfig config) {
        String processName = config.getProcessName();
        // An empty or null process name becomes "main", so with the default extension the file
        // suffix is ".main.log".
        if (TextUtils.isEmpty(processName)) {
            processName = "main";
        }
        FileTracerConfig fileTracerConfig = new FileTracerConfig(config.getLogFileRootFolder(),
                config.getMaxFileBlockCount(), config.getFileBlockSize(), config.getFlushBuffSize(),
                config.getThreadName(), config.getFlushTimeThreshold(), 10,
                '.' + processName + config.getFileExt(), config.getFileKeepPeriod(), config.getFileMaxSize());

        fileTracer = new FileTracer(config.getLogLevel(), config.isEnableFileTracer(), TraceFormat.DEFAULT,
                fileTracerConfig);

        logcatTracer = new LogcatTracer(config.getLogLevel(), config.isEnableLogcatTracer(), config.getLogcatTAG());
    }

    private void tracer(int level, String tag, String log) {
        // Reading the thread and the clock once gives both outputs the same timestamp.
        Thread currentThread = Thread.currentThread();
        long currentTimeMillis = System.currentTimeMillis();

        if (fileTracer != null) {
            fileTracer.trace(level, currentThread, currentTimeMillis, tag, log, null);
        }
        if (logcatTracer != null) {
            logcatTracer.trace(level, currentThread, currentTimeMillis, tag, log, null);
        }
    }

    public void d(String tag, String log) {
        tracer(TraceLevel.DEBUG, tag, log);
    }

    public void e(String tag, String log) {
        tracer(TraceLevel.ERROR, tag, log);
    }

    public void i(String tag, String log) {
        tracer(TraceLevel.INFO, tag, log);
    }

    public void v(String tag, String log) {
        tracer(TraceLevel.VERBOSE, tag, log);
    }

    public void w(String tag, String log) {
        tracer(TraceLevel.WARN, tag, log);
    }
}
