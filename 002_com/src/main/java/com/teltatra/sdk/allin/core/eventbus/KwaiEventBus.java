/*
 * A static front for one shared KwaiEventHandler. A caller builds an event, sets its tag and data,
 * then calls post. post hands both to the handler, which delivers them synchronously on the
 * calling thread.
 */
package com.teltatra.sdk.allin.core.eventbus;

import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's in-process event bus: modules post tagged events (see EventConstant) and others
 * listen for them.
 */
public class KwaiEventBus {

    private static final KwaiEventHandler sHandler = new KwaiEventHandler();

    public static EventBuilder buildEvent() {
        return new EventBuilder();
    }

    public static void register(KwaiEventHandler.FunEventListener listener) {
        sHandler.register(listener);
    }

    public static void unregister(KwaiEventHandler.FunEventListener listener) {
        sHandler.unregister(listener);
    }

    public static class EventBuilder {
        private String tag;
        /**
         * The handler copies this map into each event, so putting more data after post does not
         * change an event already delivered.
         */
        private final HashMap<String, Object> data = new HashMap<>();

        public EventBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public EventBuilder put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        public EventBuilder putAll(Map<String, ?> values) {
            if (values != null) {
                data.putAll(values);
            }
            return this;
        }

        public void post() {
            sHandler.post(tag, data);
        }
    }
}
