/*
 * Three request methods, with a mapping from the LinkProbe proto's method values.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;

/**
 * The method of a probe's HTTP request.
 */
public enum HttpMethod {
    GET,
    POST,
    HEAD;

    /** The method for the proto value; unknown values are GET. */
    public static HttpMethod parseMethod(int protoValue) {
        // The proto's GET needs no case of its own; it falls into default along with every other
        // value.
        switch (protoValue) {
            case LinkProbe.HttpMethod.POST:
                return POST;
            case LinkProbe.HttpMethod.HEAD:
                return HEAD;
            default:
                return GET;
        }
    }
}
