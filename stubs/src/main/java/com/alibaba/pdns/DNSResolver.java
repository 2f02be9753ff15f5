// Stand-in for the Alibaba public HTTP-DNS resolver (com.alibaba.pdns): it answers only for IPv4
// literals (no remote resolver here), so every other host falls back to system DNS.
package com.alibaba.pdns;

public class DNSResolver {
    private static final DNSResolver INSTANCE = new DNSResolver();

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    public String[] getIpv4ByHostFromCache(String host, boolean allowExpired) {
        String ip = getIPV4ByHost(host);
        return ip == null ? null : new String[]{ip};
    }

    public String getIPV4ByHost(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? host : null;
    }
}
