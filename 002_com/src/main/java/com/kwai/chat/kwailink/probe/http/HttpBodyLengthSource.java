/*
 * An Okio Source decorator that counts bytes read from the wrapped source and calls a listener
 * once the running total goes above a limit; timeout and close pass straight through.
 */
package com.kwai.chat.kwailink.probe.http;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/**
 * Response回应中body长度限制器
 */
class HttpBodyLengthSource implements Source {
    public interface BodyLengthLimitExceededListener {
        void run() throws IOException;
    }

    private final AtomicLong totalBytesRead = new AtomicLong(0L);
    private final Source source;
    private final long bodyLengthLimit;
    private final BodyLengthLimitExceededListener listener;

    HttpBodyLengthSource(Source source, long bodyLengthLimit, BodyLengthLimitExceededListener listener) {
        this.source = source;
        this.bodyLengthLimit = bodyLengthLimit;
        this.listener = listener;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = source.read(sink, byteCount);

        // The check runs after the bytes are already in sink: with limit 1000 and two reads of
        // 600, the second read brings the total to 1200 and triggers the listener, which in
        // HttpBodyLengthInterceptor throws so that read never returns normally.
        long totalBytesReadValue = totalBytesRead.addAndGet(bytesRead);
        if (totalBytesReadValue > bodyLengthLimit) {
            listener.run();
        }

        return bytesRead;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
