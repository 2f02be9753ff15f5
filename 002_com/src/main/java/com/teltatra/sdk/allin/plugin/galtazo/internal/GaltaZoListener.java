/*
 * Success and failure share the one result method, so callers must branch on the code.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal;

import org.json.JSONObject;

/**
 * Result of a quick-jump call: code 1 on success, else an error code with its message. params
 * carries the jump key.
 */
public interface GaltaZoListener {
    void result(int code, String msg, JSONObject params);
}
