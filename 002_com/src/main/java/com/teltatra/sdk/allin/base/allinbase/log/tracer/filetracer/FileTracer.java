/*
 * Formats each traced call through TraceFormat and appends the text to a per-day file in the
 * config's root folder. The day in the file name is taken from the clock when the line is written,
 * not from logTime.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer.filetracer;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.TraceFormat;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.Tracer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends formatted lines to one file a day under the root folder ("yyyy-MM-dd" + suffix). A
 * day's file that reached the size limit gets no more lines.
 */
public class FileTracer extends Tracer {
    private final TraceFormat traceFormat;
    private final FileTracerConfig config;

    public FileTracer(int level, boolean enabled, TraceFormat traceFormat, FileTracerConfig config) {
        setTraceLevel(level);
        setEnabled(enabled);
        this.traceFormat = traceFormat;
        this.config = config;
    }

    @Override
    public void doTrace(int level, String domain, long logTime, long logTid, String topic, String message, Throwable throwable) {
        doTrace(traceFormat.formatTrace(level, domain, logTid, logTime, topic, message, throwable));
    }

    @Override
    public synchronized void doTrace(String line) {
        File root = config.getRootFolder();
        if (root == null || line == null || line.isEmpty()) {
            return;
        }
        // If the folder can't be created, the line is dropped without notice.
        if (!root.exists() && !root.mkdirs()) {
            return;
        }
        // A new formatter is made on each call, using the default time zone.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(root, day + config.getFileSuffix());
        // Checked before writing, so a file can pass the limit by one line. With a limit of 1000
        // and a 990-byte file, a 50-byte line is written (1040 bytes), and later lines that day
        // are dropped. A limit of 0 or less means no limit, and a missing file has length 0.
        if (config.getMaxSize() > 0 && file.length() >= config.getMaxSize()) {
            return;
        }
        // Appends without adding a line separator, in the platform's default charset; a failed
        // write loses the line silently.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException ignored) {
        }
    }
}
