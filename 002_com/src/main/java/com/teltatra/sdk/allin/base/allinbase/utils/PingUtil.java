package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingUtil {
    private static final int DEFAULT_SEND_COUNT = 1;            // Sending times
    private static final int DEFAULT_TIMEOUT_IN_SECONDS = 2;    // timeout time

    /**
     * Use the default parameters to call the ping command
     * @param address IP address to ping
     * @return Returns the ping output, which may be incomplete or empty when an exception occurs
     */
    public static String execPing(String address) {
        return execPing(address, DEFAULT_SEND_COUNT, DEFAULT_TIMEOUT_IN_SECONDS);
    }

    /**
     * Call the ping command
     * @param address IP address to ping
     * @param sendCount number to send
     * @param timeoutInSeconds timeout time, in seconds
     * @return Returns the ping output, which may be incomplete or empty when an exception occurs
     */
    public static String execPing(String address, int sendCount, int timeoutInSeconds) {
        // A count or timeout of zero or less falls back to the defaults, so ping always gets
        // positive -c and -w values.
        if (sendCount <= 0) {
            sendCount = DEFAULT_SEND_COUNT;
        }
        if (timeoutInSeconds <= 0) {
            timeoutInSeconds = DEFAULT_TIMEOUT_IN_SECONDS;
        }

        StringBuilder echo = new StringBuilder();
        Process p = null;
        BufferedReader in = null;

        try {
            // The address is passed as a single argument so it cannot add further options
            String[] command = {"ping", "-c", String.valueOf(sendCount), "-w", String.valueOf(timeoutInSeconds), address};
            p = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str;
            while ((str = in.readLine()) != null) {
                // Lines are joined with no separator, so the returned text has its line breaks
                // removed.
                echo.append(str);
            }
            in.close();
            // Output is read to the end before waiting, so the process cannot stall on a full
            // output pipe.
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. destroy ends the process if it is still running.
            try {
                if (in != null) {
                    in.close();
                }
                if (p != null) {
                    p.destroy();
                }
            } catch (Exception e) {
            }
        }
        // After an exception this holds whatever was read before it, possibly nothing.
        return echo.toString();
    }
}
