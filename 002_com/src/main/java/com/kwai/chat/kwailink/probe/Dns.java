/*
 * Turns a host name into one address string by running a DnsThread with a time limit and keeping
 * the first address its listener reports.
 */
package com.kwai.chat.kwailink.probe;

import com.kwai.chat.kwailink.dns.DnsThread;

import java.net.InetAddress;

/**
 * Resolves a host name (or passes an address through) within a time limit.
 */
public class Dns {

    private Dns() {
    }

    /** The host's first address as text, or null when it does not resolve in time. */
    public static String resolve(String host, long timeoutMs) {
        // A one-element array lets the anonymous listener write the result; it stays null if
        // onFailed is called or nothing is reported before execute returns.
        final String[] ip = {null};
        new DnsThread(host).execute(timeoutMs, new DnsThread.DnsListener() {
            @Override
            public void onSuccess(InetAddress[] ips) {
                ip[0] = ips[0].getHostAddress();
            }

            @Override
            public void onFailed(int resultCode) {
            }
        });
        return ip[0];
    }
}
