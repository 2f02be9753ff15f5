/*
 * Bundles the request to probe with its timeout budget, built from the LinkProbe request and probe
 * settings. parseInfo copies the request fields and takes each timeout from the probe only when it
 * is positive, otherwise keeping the defaults below. It then caps the dns, connect, read and write
 * timeouts at callTimeout.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;

/**
 * http以及探测http的时间的抽象
 */
public class HttpInfo {
    public HttpInfo() {
    }

    /**
     * 从req和probe中获取必要的字段
     */
    public static HttpInfo parseInfo(LinkProbe.HttpRequest req, LinkProbe.ProbeHttpInfo probe) {
        HttpInfo info = new HttpInfo();

        // http的请求的属性
        info.request.url = req.url;
        info.request.method = HttpMethod.parseMethod(req.method);
        info.request.headers = HttpHeader.parseHeaders(req.headers);
        info.request.body = HttpBody.parseBody(req.body);
        // Zero or a negative value leaves the default limit held by HttpRequest.
        if (req.bodyLengthLimit > 0) {
            info.request.bodyLengthLimit = req.bodyLengthLimit;
        }
        // 请求的响应是否抛弃
        info.request.discardBodyContent = req.discardBodyContent;
        info.request.ip = req.ip;

        // 探测的http请求的总超时，默认10s
        if (probe.callTimeout > 0) {
            info.callTimeout = probe.callTimeout;
        }

        // dns超时不超过call超时
        if (probe.dnsTimeout > 0) {
            info.dnsTimeout = probe.dnsTimeout;
        }
        // Example: a probe with callTimeout 3000 and dnsTimeout 0 keeps the 5000 default, which
        // this clamp lowers to 3000.
        if (info.dnsTimeout > info.callTimeout) {
            info.dnsTimeout = info.callTimeout;
        }

        // 连接超时不超过call超时
        if (probe.connectTimeout > 0) {
            info.connectTimeout = probe.connectTimeout;
        }
        if (info.connectTimeout > info.callTimeout) {
            info.connectTimeout = info.callTimeout;
        }

        // 读超时
        if (probe.readTimeout > 0) {
            info.readTimeout = probe.readTimeout;
        }
        if (info.readTimeout > info.callTimeout) {
            info.readTimeout = info.callTimeout;
        }

        // 写超时
        if (probe.writeTimeout > 0) {
            info.writeTimeout = probe.writeTimeout;
        }
        if (info.writeTimeout > info.callTimeout) {
            info.writeTimeout = info.callTimeout;
        }

        return info;
    }

    /**
     * The int timeouts below are milliseconds, as Http.run passes them with TimeUnit.MILLISECONDS.
     */
    public HttpRequest request = new HttpRequest();
    // 从开始运行时到结束运行的最大超时时间（默认10s）
    public int callTimeout = 10_000;
    // 获得dns的超时时间
    public int dnsTimeout = 5_000;
    // 设置连接超时时间
    public int connectTimeout = 5_000;
    // 设置读超时
    public int readTimeout = 5_000;
    // 设置写超时
    public int writeTimeout = 5_000;
}
