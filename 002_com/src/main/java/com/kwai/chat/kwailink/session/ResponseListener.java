/*
 * A single callback receiving one PacketData at a time for a response.
 */
package com.kwai.chat.kwailink.session;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * Gets the packets (or fragments) of a response.
 */
public interface ResponseListener {
    void onResponseReceived(PacketData packet);
}
