/*
 * Keeps the domain name and address list of one DNS lookup, and converts them into the LinkProbe
 * message with each address turned into a string.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 域名解析地址
 */
public class HttpDnsResult {
    public String domainName;
    public List<InetAddress> addresses = new ArrayList<>();

    public HttpDnsResult() {
    }

    /**
     * 将HttpDnsResult解析成探测结果中的dnsResult
     */
    public static LinkProbe.HttpDnsResult parseDnsResult(HttpDnsResult dnsResult) {
        LinkProbe.HttpDnsResult result = new LinkProbe.HttpDnsResult();

        if (dnsResult == null) {
            return result;
        }

        result.domainName = Utils.getStringNotNull(dnsResult.domainName);
        result.addresses = new String[dnsResult.addresses.size()];

        int i = 0;
        for (InetAddress address :
                dnsResult.addresses) {
            // InetAddress.toString gives hostname/address, so an address known only by its literal
            // IP yields a string starting with a slash.
            result.addresses[i] = Utils.getStringNotNull(address.toString());
            i++;
        }

        return result;
    }
}
