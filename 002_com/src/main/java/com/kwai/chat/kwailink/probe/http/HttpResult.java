/*
 * Collects a probe call's outcome and converts it into a LinkProbe.ProbeHttpResult. Null strings
 * become empty, and the response and phase list go through their own parse methods.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a probe's HTTP call gave: the final response, the whole call's cost and failure texts,
 * and one result per phase (a redirect or retry starts a new phase).
 */
public class HttpResult {
    /**
     * Not copied into the proto; only callCost is.
     */
    public long callStart;
    public int callCost;
    public String callFailLog = "";
    public String requestFailLog = "";
    /**
     * Copy-on-write, so iterating the list while phases are appended on another thread neither
     * fails nor sees a half-added entry.
     */
    public List<HttpPhaseResult> phaseResults = new CopyOnWriteArrayList<>();
    public HttpResponse response = new HttpResponse();

    public static LinkProbe.ProbeHttpResult parseResult(HttpResult httpResult) {
        LinkProbe.ProbeHttpResult result = new LinkProbe.ProbeHttpResult();
        // A null result gives an empty message rather than null.
        if (httpResult == null) {
            return result;
        }
        result.response = HttpResponse.parseResponse(httpResult.response);
        result.callCost = httpResult.callCost;
        result.callFailLog = Utils.getStringNotNull(httpResult.callFailLog);
        result.requestFailLog = Utils.getStringNotNull(httpResult.requestFailLog);
        result.phaseResults = HttpPhaseResult.parsePhaseResults(httpResult.phaseResults);
        return result;
    }

    @Override
    public String toString() {
        // Summarises only the phase count, not the phases themselves.
        return "HttpResult{code=" + response.status.code + ", callCost=" + callCost
                + ", phases=" + phaseResults.size() + ", callFailLog=" + callFailLog
                + ", requestFailLog=" + requestFailLog + '}';
    }
}
