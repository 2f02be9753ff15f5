/*
 * Plain mutable request settings with non-null defaults: an empty url and ip, GET, no headers, an
 * empty body and a body limit of 65536 bytes.
 */
package com.kwai.chat.kwailink.probe.http;

import java.util.ArrayList;
import java.util.List;

/**
 * A probe's HTTP request. A body length limit of 0 reads no body.
 */
public class HttpRequest {
    public String url = "";
    public HttpMethod method = HttpMethod.GET;
    public List<HttpHeader> headers = new ArrayList<>();
    public HttpBody body = new HttpBody();
    public int bodyLengthLimit = 64 * 1024;
    public boolean discardBodyContent;
    public String ip = "";
}
