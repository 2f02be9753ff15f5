/*
 * Times one reachability check of a host with InetAddress.isReachable and answers the elapsed
 * milliseconds, or -1.
 */
package com.kwai.chat.kwailink.probe;

import android.os.SystemClock;

import java.net.InetAddress;

/**
 * One echo to an address: answers the round trip in ms, or -1 when no answer came in time.
 * Uses the system's reachability test (ICMP echo where allowed, else a TCP echo).
 */
public class Ping {

    private Ping() {
    }

    /**
     * @param packetSize kept for the caller's record; the system test chooses its own size
     * @param timeoutSeconds how long to wait
     */
    public static long ping(String ip, int packetSize, float timeoutSeconds) {
        try {
            // A failed name lookup, a thrown check and a false result all end at the -1 below.
            InetAddress address = InetAddress.getByName(ip);
            long start = SystemClock.elapsedRealtime();
            // Converts seconds to whole ms, never below 1: 2.5 s becomes 2500, while 0.0004 s
            // rounds to 0 and is raised to 1.
            if (address.isReachable(Math.max(1, Math.round(timeoutSeconds * 1000)))) {
                return SystemClock.elapsedRealtime() - start;
            }
        } catch (Exception e) {
            // unreachable
        }
        return -1;
    }
}
