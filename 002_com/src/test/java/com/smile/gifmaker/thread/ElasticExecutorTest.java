/*
 * Checks two threading behaviours under Robolectric. Tasks handed to the elastic executor fetched
 * by name run on pool threads whose names start with "elastic-". A SerialExecutor lane runs its
 * tasks in post order, and a delayed post waits at least its delay. Each test blocks on a
 * CountDownLatch sized to its task count. Results go into a CopyOnWriteArrayList because the tasks
 * run on threads other than the test's.
 */
package com.smile.gifmaker.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs at SDK 35 with a plain Application, so no app-specific Application setup runs before these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ElasticExecutorTest {

    /** The web container's executor runs its tasks off the calling thread. */
    @Test
    public void elasticExecutorRunsTasks() throws Exception {
        AbstractElasticExecutor executor = ElasticExecutorService.getElasticExecutor("yoda_code_cache", 0);
        CountDownLatch done = new CountDownLatch(3);
        // Copy-on-write, since the three tasks may add from different pool threads at the same
        // time.
        List<String> threads = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 3; i++) {
            executor.execute(() -> {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
        }
        // await returns false after 20 seconds, so a stuck pool fails the test instead of hanging
        // it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The list's text is the failure message, so the offending thread names show up if any
        // task ran elsewhere.
        assertTrue(threads.toString(), threads.stream().allMatch(name -> name.startsWith("elastic-")));
    }

    /** Tasks of one serial lane run one at a time in post order; a delayed task waits its delay. */
    @Test
    public void serialLaneKeepsOrderAndDelayWaits() throws Exception {
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(5);
        SerialExecutor lane = new SerialExecutor("lane");
        for (int i = 0; i < 5; i++) {
            int n = i;
            lane.execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Five tasks posted 0 to 4 must come back exactly as [0, 1, 2, 3, 4]; any overlap or
        // reordering in the lane would break this string.
        assertEquals("[0, 1, 2, 3, 4]", order.toString());

        long start = System.currentTimeMillis();
        CountDownLatch delayed = new CountDownLatch(1);
        ElasticExecutorService.delayPostOnElastic(delayed::countDown, "later", 3, 300);
        assertTrue(delayed.await(20, TimeUnit.SECONDS));
        // Wall-clock time is measured from before the post, so at least 300 ms, the last argument
        // of delayPostOnElastic, must have passed when the latch opens.
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
