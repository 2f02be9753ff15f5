/*
 * Turns each log call into a JSON record and posts it to the single log thread for upload. Before
 * build, records wait in a bounded list. init swaps in the settings and takes the list under the
 * same lock that log uses, so a record is either queued and later flushed or sent directly, never
 * both.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志上报：每条记录 POST 到初始化时给的地址；初始化前的记录先排队（最多 100 条），初始化后依次发出
 */
public final class DHLogManager {
    private static final int MAX_QUEUE = 100;
    private static final List<JSONObject> queue = new ArrayList<>();
    private static volatile DHLogInit setup;

    private DHLogManager() {
    }

    static void init(DHLogInit init) {
        List<JSONObject> pending;
        synchronized (queue) {
            setup = init;
            // Copied so that the list can be cleared and the lock released before anything is
            // posted.
            pending = new ArrayList<>(queue);
            queue.clear();
        }
        for (JSONObject record : pending) {
            upload(init, record);
        }
    }

    public static void log(String eventType, String model, String log) {
        // A space means no level, so no "level" key is written.
        log(eventType, model, log, ' ');
    }

    public static void log(String eventType, String model, String log, char level) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", eventType);
            record.put("model", model);
            if (level != ' ') {
                record.put("level", String.valueOf(level));
            }
            record.put("time", System.currentTimeMillis());
            Object data = log;
            try {
                // Text that parses as a JSON object is nested as an object; anything else stays a
                // string. For example "{\"a\":1}" becomes an object, while "hello" stays text.
                data = new JSONObject(log);
            } catch (Exception ignored) {
            }
            record.put("data", data);
        } catch (Exception e) {
            AndroidLog.e("DHLogManager", e.toString());
            return;
        }
        DHLogInit init;
        synchronized (queue) {
            init = setup;
            if (init == null) {
                // Once 100 records are waiting, further early records are dropped without notice.
                if (queue.size() < MAX_QUEUE) {
                    queue.add(record);
                }
                return;
            }
        }
        upload(init, record);
    }

    private static void upload(final DHLogInit init, final JSONObject record) {
        DHExecutorManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tag and handler fields are added on the worker thread just before sending,
                    // using the settings that were active when the record was posted.
                    record.put("tag", init.tag);
                    if (init.handler != null) {
                        init.handler.handle(record, init.values, init.baseInfo);
                    }
                    int code = DHUtils.postJson(init.url, record.toString());
                    AndroidLog.d("DHLogManager", record.optString("event") + " -> " + code);
                } catch (Exception e) {
                    // Any failure, including an exception from the handler, is only logged; the
                    // record is not retried.
                    AndroidLog.w("DHLogManager", record.optString("event") + " not sent: " + e);
                }
            }
        });
    }
}
