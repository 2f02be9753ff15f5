/*
 * A single no-argument callback for the moment a service is created.
 */
package com.kwai.chat.kwailink.client;


/**
 * A listener of the link client.
 */
public interface ServiceCreatedListener {
    void onServiceCreated();
}
