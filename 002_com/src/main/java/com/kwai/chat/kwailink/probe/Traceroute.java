/*
 * Resolves the target once, then for each TTL from 1 to maxHops runs the system ping once and
 * reports that hop's responder. It stops early when the responder is the target itself. A hop
 * whose output holds neither a reply nor a from-address is reported as "*". All of this runs on
 * the calling thread, one process per hop.
 */
package com.kwai.chat.kwailink.probe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to a host hop by hop with the system's ping and a growing TTL; each hop's
 * line ("ttl address" or "ttl *") goes to the listener. Stops at the host or after maxHops.
 */
public class Traceroute {

    public interface Listener {
        void onUpdate(String traceResult);
    }

    /**
     * Captures the address after "From" or "from" on a line such as a time-exceeded notice; the
     * character class covers dotted IPv4 and hexadecimal IPv6 forms.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private Traceroute() {
    }

    public static void traceroute(String domain, int maxHops, Listener listener) {
        String target = Dns.resolve(domain, 5000);
        // An unresolvable name ends the trace after one "unknown host" line, with no hops.
        if (target == null) {
            listener.onUpdate("unknown host " + domain + "\n");
            return;
        }
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            String hop = probeHop(target, ttl);
            listener.onUpdate(ttl + " " + (hop == null ? "*" : hop) + "\n");
            // Stops once the hop is the target itself; a hop shown as "*" is null and never
            // matches.
            if (target.equals(hop)) {
                return;
            }
        }
    }

    private static String probeHop(String target, int ttl) {
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), target)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A direct echo reply means the packet reached the target, so the hop is
                    // reported as the target.
                    if (line.contains("bytes from")) {
                        return target;
                    }
                    Matcher matcher = FROM.matcher(line);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            } finally {
                // Kills the ping whether or not a line matched, so an early return leaves no
                // process running.
                process.destroy();
            }
        } catch (Exception e) {
            // no system ping: the hop stays unknown
        }
        return null;
    }
}
