/*
 * Opens one TCP socket to an ip and port with a connect timeout, measures the elapsed ms, and
 * reports success, timeout or any other failure to a listener. A second form turns that into a
 * single return value. The socket is always closed, on success right after the time is taken.
 */
package com.kwai.chat.kwailink.probe.tcp;

import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Times a TCP connect to an address.
 */
public class TcpConnect {

    public interface Listener {
        void onConnectSuccess(long cost);

        void onConnectFailed(long cost);

        void onConnectTimeout(long cost);
    }

    private TcpConnect() {
    }

    /** The connect time in ms, or -1 when the connect failed or timed out. */
    public static long connect(String ip, int port, int timeoutMs) {
        // Stays -1 unless success is reported; the listener is called synchronously inside the
        // call below, so the value is settled once it returns.
        final long[] cost = {-1};
        connect(ip, port, timeoutMs, new Listener() {
            @Override
            public void onConnectSuccess(long time) {
                cost[0] = time;
            }

            @Override
            public void onConnectFailed(long time) {
            }

            @Override
            public void onConnectTimeout(long time) {
            }
        });
        return cost[0];
    }

    public static void connect(String ip, int port, int timeoutMs, Listener listener) {
        long start = SystemClock.elapsedRealtime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            listener.onConnectSuccess(SystemClock.elapsedRealtime() - start);
        } catch (SocketTimeoutException e) {
            listener.onConnectTimeout(SystemClock.elapsedRealtime() - start);
        } catch (Exception e) {
            listener.onConnectFailed(SystemClock.elapsedRealtime() - start);
        }
    }
}
