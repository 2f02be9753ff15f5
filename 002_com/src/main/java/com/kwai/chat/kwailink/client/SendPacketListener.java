/*
 * Learns a sent packet's outcome: either the response, or an error code and message.
 * KwaiLinkClient.sendAsync reports -1000 when no service takes the packet.
 */
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * A listener of the link client.
 */
public interface SendPacketListener {
    void onResponse(PacketData response);

    void onFailed(int errorCode, String errorMessage);
}
