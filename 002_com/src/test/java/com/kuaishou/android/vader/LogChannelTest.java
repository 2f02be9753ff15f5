/*
 * Runs a real LogChannel on its own upload thread against an uploader lambda and a test database
 * file, and checks batching and the server's discard policy. The uploader puts each batch on a
 * blocking queue and answers with whatever LogResponse sits in answer[0], so the test can change
 * the server's reply between uploads and wait on the queue for each send. Each step follows the
 * same order: enqueue, force an upload, wait for the batch, then wait for the channel's queue or
 * degrade flag to settle, because the channel acts on another thread.
 */
package com.kuaishou.android.vader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.config.LogResponse;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.LogChannelConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LogChannelTest {

    /** Polls the condition, which the channel's own thread brings about, for up to 20 s. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured against wall-clock time. The check after the loop makes a
        // timeout fail with an assertion instead of returning silently.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Queued logs go up in one batch, gzip payloads unpacked; the server's DISCARD stops new logs. */
    @Test
    public void batchUploadAndDiscardPolicy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<List<LogRecord>> batches = new LinkedBlockingQueue<>();
        // A one-element array, so the lambda can read a value that the test replaces later. A
        // plain local variable would have to be effectively final.
        LogResponse[] answer = {new LogResponse()};
        // A short server interval: a log enqueued while an upload runs goes with the next send.
        answer[0].nextRequestPeriodInMs = 50L;
        LogChannel channel = new LogChannel(context, Context::getSharedPreferences, Channel.NORMAL,
                new Logger() {
                    @Override public void exception(Exception exception) { }
                    @Override public void logCustomEvent(String key, String value) { }
                },
                (logs, info) -> {
                    batches.add(logs);
                    return answer[0];
                },
                new LogRecordPersistor(context, "vader_test.db"),
                new SequenceIdGenerator(context.getSharedPreferences("vader_ids", Context.MODE_PRIVATE)),
                new LogChannelConfig(60_000, 1_000, 10_000, 60_000));
        channel.start();

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("clicked".getBytes(StandardCharsets.UTF_8));
        }
        // The first payload is "clicked" compressed with GZIP and flagged Algorithm.GZIP, while
        // the second is raw UTF-8 "shown". The batch assertion expects the first payload as plain
        // "clicked", so the channel unpacks it before the uploader sees it.
        channel.enqueueLog(new LogRecord(1, 1, Channel.NORMAL, "click", 0, Algorithm.GZIP.getValue(), zipped.toByteArray()));
        channel.enqueueLog(new LogRecord(2, 2, Channel.NORMAL, "show", 0, Algorithm.NO_COMPRESS.getValue(),
                "shown".getBytes(StandardCharsets.UTF_8)));
        channel.uploadLogImmediately();

        // poll returns null on timeout, in which case batch.size() throws and the test fails.
        List<LogRecord> batch = batches.poll(20, TimeUnit.SECONDS);
        assertEquals(2, batch.size());
        assertEquals("clicked", new String(batch.get(0).payload(), StandardCharsets.UTF_8));
        // Waits until the channel has emptied its evicting queue, which confirms the first batch
        // was accepted before the response is swapped.
        waitUntil(() -> channel.getEvictingQueue().size() == 0);

        // Set whole, so the upload thread never sees a half-made answer.
        LogResponse discard = new LogResponse();
        discard.logPolicy = "DISCARD";
        answer[0] = discard;
        // This record exists only to trigger an upload whose answer is the DISCARD response.
        channel.enqueueLog(new LogRecord(3, 3, Channel.NORMAL, "show", 0, 0, new byte[] {1}));
        channel.uploadLogImmediately();
        // The batch is taken off the queue but not checked. Waiting for it ensures the DISCARD
        // answer was returned before the flag is polled.
        batches.poll(20, TimeUnit.SECONDS);
        waitUntil(channel::degradeEnqueuing);
        // The batch itself was taken, but from now on new logs are dropped and sending stops.
        channel.enqueueLog(new LogRecord(4, 4, Channel.NORMAL, "show", 0, 0, new byte[] {1}));
        // Record 4 is dropped at enqueue time, so the queue size stays at zero instead of one.
        assertEquals(0, channel.getEvictingQueue().size());
        assertTrue(channel.degradeSending());
    }
}
