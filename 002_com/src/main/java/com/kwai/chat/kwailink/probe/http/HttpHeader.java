/*
 * A single header key/value pair, plus three converters producing lists of them: from LinkProbe
 * messages, to LinkProbe messages, and from OkHttp Headers. Each keeps input order and duplicates,
 * passes every key and value through Utils.getStringNotNull, and returns an empty result for null
 * input.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * http的header的抽象
 */
public class HttpHeader {
    public String key;
    public String value;
    public HttpHeader() {
    }

    /**
     * 将探测结果中的headers列表解析成HttpHeader列表
     */
    public static List<HttpHeader> parseHeaders(LinkProbe.HttpHeader[] headers) {
        List<HttpHeader> result = new ArrayList<>();

        if (headers == null) {
            return result;
        }

        for (LinkProbe.HttpHeader header :
                headers) {
            final HttpHeader httpHeader = new HttpHeader();
            httpHeader.key = Utils.getStringNotNull(header.key);
            httpHeader.value = Utils.getStringNotNull(header.value);
            result.add(httpHeader);
        }

        return result;
    }

    /**
     * 将HttpHeader列表解析为探测结果中的Header列表
     */
    public static LinkProbe.HttpHeader[] parseHeaders(List<HttpHeader> headers) {

        if (headers == null) {
            return new LinkProbe.HttpHeader[0];
        }

        // The array is sized from the list up front and filled in iteration order.
        LinkProbe.HttpHeader[] result = new LinkProbe.HttpHeader[headers.size()];

        int i = 0;
        for (HttpHeader httpHeader :
                headers) {
            LinkProbe.HttpHeader header = new LinkProbe.HttpHeader();
            header.key = Utils.getStringNotNull(httpHeader.key);
            header.value = Utils.getStringNotNull(httpHeader.value);
            result[i] = header;
            i ++;
        }

        return result;
    }

    /**
     * 将okhttp中的headers解析成HttpHeader列表
     */
    public static List<HttpHeader> parseHeaders(Headers headers) {
        List<HttpHeader> result = new ArrayList<>();

        if (headers == null) {
            return result;
        }

        // Index access over Headers yields each name/value occurrence separately, so two
        // Set-Cookie lines become two entries.
        for (int i = 0; i < headers.size() ; i++) {
            final HttpHeader header = new HttpHeader();
            header.key = Utils.getStringNotNull(headers.name(i));
            header.value = Utils.getStringNotNull(headers.value(i));
            result.add(header);
        }

        return result;
    }
}
