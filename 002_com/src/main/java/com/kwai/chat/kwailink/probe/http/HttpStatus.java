/*
 * Holds a response's status code and reason text and converts them into the proto message.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

/**
 * The status line of a probe's HTTP response.
 */
public class HttpStatus {
    public int code;
    public String message = "";

    public static LinkProbe.HttpStatus parseStatus(HttpStatus status) {
        LinkProbe.HttpStatus result = new LinkProbe.HttpStatus();
        // A null status leaves the message at its defaults.
        if (status != null) {
            result.code = status.code;
            result.message = Utils.getStringNotNull(status.message);
        }
        return result;
    }
}
