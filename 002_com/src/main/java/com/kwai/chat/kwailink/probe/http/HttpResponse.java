/*
 * Groups the DNS result, status, headers and body of a response; Http.run keeps one per phase and
 * one for the whole call. parseResponse converts it to the LinkProbe message by delegating each
 * part to its own converter, and returns an empty message for null.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * 每次http请求的分阶段请求的结果的抽象
 */
public class HttpResponse {
    public HttpDnsResult dnsResult = new HttpDnsResult();
    public HttpStatus status = new HttpStatus();
    public List<HttpHeader> headers = new ArrayList<>();
    public HttpBody body = new HttpBody();

    public HttpResponse() {
    }

    /**
     * 将HttpResponse解析成探测结果中的httpResponse
     */
    public static LinkProbe.HttpResponse parseResponse(HttpResponse response) {
        LinkProbe.HttpResponse result = new LinkProbe.HttpResponse();

        if (response == null) {
            return result;
        }

        result.dnsResult = HttpDnsResult.parseDnsResult(response.dnsResult);
        result.status = HttpStatus.parseStatus(response.status);
        result.headers = HttpHeader.parseHeaders(response.headers);
        result.body = HttpBody.parseBody(response.body);

        return result;
    }
}
