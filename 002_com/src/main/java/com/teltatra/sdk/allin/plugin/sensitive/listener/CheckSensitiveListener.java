/*
 * Receives a CheckSensitiveResponse; after a network failure its raw JSON is null.
 */
package com.teltatra.sdk.allin.plugin.sensitive.listener;

import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

/**
 * Result of a sensitive-word check (server answer or network error alike).
 */
public interface CheckSensitiveListener {
    void onResult(CheckSensitiveResponse response);
}
