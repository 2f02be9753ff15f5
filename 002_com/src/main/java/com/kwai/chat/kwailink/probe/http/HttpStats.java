/*
 * One mutable timestamp field per call event, from call start through DNS, connect, TLS, request
 * and response headers and bodies to the end or failure. A step's duration is its end field minus
 * its start field.
 */
package com.kwai.chat.kwailink.probe.http;

/**
 * The moments (elapsed realtime, ms) at which one phase of an HTTP call passed each step;
 * 0 for a step not reached.
 */
public class HttpStats {
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    /**
     * Both TLS fields stay 0 when no secure connect was reached.
     */
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long connectFailed;
    public long connectionAcquired;
    public long connectionReleased;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long callEnd;
    public long callFailed;
}
