/*
 * Keeps one TagSyncRequest per bizId and runs every state change on a single-threaded scheduled
 * executor, so the request map, timer future, paused flag and connection state are all updated
 * from that one thread. tagSync registers a request and sends it. While the connection state is 2,
 * a one-shot timer fires after 5 s and lets each request resync or mark itself removable, then
 * reschedules itself while requests remain. A change away from state 2, or a logoff, pauses the
 * timer; a change back to state 2 resends every request and restarts it.
 */
package com.kwai.chat.kwailink.tag;

import android.os.SystemClock;

import com.kwai.chat.kwailink.client.KwaiLinkClient;
import com.kwai.chat.kwailink.log.KLogKlink;
import com.kwai.chat.kwailink.thread.CustomThreadFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TagManager {
    private final static String TAG = "TagManager";

    private final static long CHECK_INTERVAL = 5 * 1000; // 每5s检测

    /**
     * Keyed by bizId, so a later tagSync for the same bizId replaces the earlier request.
     */
    private final static Map<String, TagSyncRequest> allRequests = new ConcurrentHashMap<>();

    private static volatile ScheduledExecutorService executor;

    private static ScheduledFuture<?> future;

    /**
     * Starts true because startTimer only schedules when paused is set.
     */
    private static boolean paused = true;

    /**
     * It is -1 until the first event, so no timer can start before state 2 has been reported.
     */
    private static int currentState = -1;// 当前连接状态

    private final static Runnable checkAndSync = () -> {
        if (allRequests.isEmpty() || paused) {
            return;
        }
        long current = SystemClock.elapsedRealtime();
        Set<String> removables = new HashSet<>();
        for (final TagSyncRequest tr : allRequests.values()) {
            if (paused){
                break;
            }
            tr.tryResync(current);
            if (tr.isRemovable()){
                removables.add(tr.getBizId());
            }
        }
        for (String bid : removables){
            allRequests.remove(bid);
        }
        // stopTimer sets paused, which lets startTimer pass its guard and schedule the next run;
        // this chains one-shot runs into a 5 s cycle. The cycle ends when the map empties or the
        // state is not 2.
        stopTimer();
        if (!allRequests.isEmpty()) {
            startTimer();
        }
    };

    /**
     * Double-checked creation on the volatile field makes only one executor; its thread is named
     * after TAG.
     */
    private static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized(TagManager.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory(TAG));
                }
            }
        }
        return executor;
    }

    public static void tagSync(String bizId, Set<String> tags, TagListener tagListener,
                               KwaiLinkClient client) {
        getExecutor().execute(()->{
            KLogKlink.i(TAG, "tagSync, bizId=" + bizId + ", tags=" + tags + ", tagListener=" + tagListener);
            long now = SystemClock.elapsedRealtime();
            TagSyncRequest request = new TagSyncRequest(bizId, tags, tagListener, client, now);
            // Register before sending so the timer loop covers this request from its first tick.
            allRequests.put(request.getBizId(), request);
            request.tagSync(now);
            startTimer();
        });
    }

    private static void startTimer() {
        // 2: connected
        if (!paused || currentState != 2){
            // Returns when a timer is already running or when the link is not in state 2, the
            // connected state.
            return;
        }
        paused = false;
        if (future != null){
            // cancel(false) does not interrupt a check that is already running.
            future.cancel(false);
        }
        future = getExecutor().schedule(checkAndSync, CHECK_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private static void stopTimer() {
        paused = true;
        if (future != null){
            future.cancel(false);
        }
    }

    public static void onLinkEventConnectStateChanged(int realType, int newState) {
        getExecutor().execute(() ->{
            // Repeated reports of the same state are ignored, so the resend-all below runs only on
            // a real change.
            if (currentState == newState) {
                return;
            }
            currentState = newState;
            // The new state is recorded even when there are no requests, so a later tagSync can
            // start the timer.
            if (allRequests.isEmpty()) {
                return;
            }
            if (currentState != 2) {
                stopTimer();
                return;
            }
            KLogKlink.i(TAG, "onLinkEventConnectStateChanged, sync all requests");
            long now = SystemClock.elapsedRealtime();
            for (final TagSyncRequest tr : allRequests.values()) {
                tr.tagSync(now);
            }
            startTimer();
        });
    }

    /**
     * Only pauses the timer; requests stay in the map and are resent on the next change to state
     * 2.
     */
    public static void onLogoff(){
        getExecutor().execute(() ->{
            stopTimer();
        });
    }
}
