/*
 * Holds a body's content type, length and bytes, and copies them between the LinkProbe protobuf
 * message, this class and an OkHttp ResponseBody. The two protobuf converters map the same three
 * fields in opposite directions and return an empty object for null input, while the third reads a
 * live response and enforces the size limit.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * http体的内容和长度的抽象
 */
public class HttpBody {
    public HttpBody() {
    }

    /**
     * 将探测结果中的body解析成HttpBody
     */
    public static HttpBody parseBody(LinkProbe.HttpBody httpBody) {
        HttpBody result = new HttpBody();

        if (httpBody == null) {
            return result;
        }

        result.contentType = Utils.getStringNotNull(httpBody.contentType);
        result.bodyLength = httpBody.bodyLength;
        result.bodyContent = httpBody.bodyContent;
        return result;
    }

    /**
     * 将HttpBody解析成探测结果中的body
     */
    public static LinkProbe.HttpBody parseBody(HttpBody httpBody) {
        LinkProbe.HttpBody result = new LinkProbe.HttpBody();

        if (httpBody == null) {
            return result;
        }

        result.contentType = Utils.getStringNotNull(httpBody.contentType);
        result.bodyLength = httpBody.bodyLength;
        result.bodyContent = httpBody.bodyContent;
        return result;
    }

    /**
     * 将OKHttp的body填写到我们自己的body中
     */
    public static void parseBody(HttpBody httpBody, ResponseBody originalBody, long bodyLengthLimit, boolean discardBodyContent) throws IOException {
        // A missing body leaves the target at its defaults: empty type, length 0, empty bytes.
        if (originalBody == null) {
            return;
        }

        MediaType mediaType = originalBody.contentType();
        httpBody.contentType = Utils.getStringNotNull(mediaType == null ? "" : mediaType.toString());
        // contentLength is -1 when the server gives no length, and -1 passes the check below; the
        // wrapped source from HttpBodyLengthInterceptor then stops an oversize read.
        httpBody.bodyLength = originalBody.contentLength();
        if (!discardBodyContent) {
            // 这里byte的数组长度可能会超过bodyLengthLimit，就会有OOM的风险
            long length = httpBody.bodyLength;
            // Example: a limit of 1024 with Content-Length 4096 throws before any bytes are read,
            // leaving bodyContent empty.
            if (length > bodyLengthLimit) {
                throw new IOException("body length is greater than limit(" + bodyLengthLimit + " bytes)! To avoid OOM, body content is discarded.");
            }

            // 将okhttp的内容拷贝到body中
            httpBody.bodyContent = originalBody.bytes();
        }
    }

    public String contentType = "";

    public long bodyLength = 0L;

    public byte[] bodyContent = new byte[0];
}
