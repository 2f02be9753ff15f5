/*
 * Backs KwaiEventBus with a copy-on-write list of listeners that post walks synchronously. Each
 * post builds one event with its own copy of the data. One failing listener does not stop the
 * rest.
 */
package com.teltatra.sdk.allin.core.eventbus.impl;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered listeners and hands each posted event to all of them, in registration
 * order, on the posting thread. A listener may unregister itself while it is called.
 */
public class KwaiEventHandler {
    private static final String TAG = "KwaiEventHandler";

    public interface FunEventListener {
        void onFunEventReceive(FunEvent event);
    }

    /**
     * A tag plus its data.
     */
    public static class FunEvent {
        private final String tag;
        private final HashMap<String, Object> data;

        public FunEvent(String tag, HashMap<String, Object> data) {
            this.tag = tag;
            this.data = data;
        }

        public String tag() {
            return tag;
        }

        public HashMap<String, Object> data() {
            return data;
        }

        public Object getVal(String key) {
            return data.get(key);
        }

        @Override
        public String toString() {
            return "FunEvent{tag=" + tag + ", data=" + data + "}";
        }
    }

    /**
     * Copy-on-write, so the loop in post walks a snapshot. A listener added during delivery first
     * hears the next event.
     */
    private final List<FunEventListener> listeners = new CopyOnWriteArrayList<>();

    public void register(FunEventListener listener) {
        // Registering twice is ignored, so a listener gets each event once; a null listener is
        // dropped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(FunEventListener listener) {
        listeners.remove(listener);
    }

    public void post(String tag, Map<String, Object> data) {
        // Copies the data, so the event does not change with the builder. All listeners of one
        // post share this one map, so a change by one listener is seen by the next.
        FunEvent event = new FunEvent(tag, new HashMap<>(data));
        for (FunEventListener listener : listeners) {
            try {
                listener.onFunEventReceive(event);
            } catch (Exception e) {
                Flog.e(TAG, "listener failed on " + tag, e);
            }
        }
    }
}
