/*
 * Receives the packets the link delivers, handed over as a list.
 */
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;

/**
 * A listener of the link client.
 */
public interface PacketReceiveListener {
    void onReceive(List<PacketData> packets);
}
