/*
 * Resolves one hostname on its own thread and reports the result to a listener on the calling
 * thread. execute starts the thread and waits up to the timeout. It then reads the addresses that
 * run stored through the synchronized setter. A non-empty array goes to onSuccess; otherwise the
 * recorded error code goes to onFailed, or the time-out code if the measured wait reached the
 * limit. An instance can be executed only once, since a Thread cannot be started twice.
 */
package com.kwai.chat.kwailink.dns;

import android.os.SystemClock;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsThread extends Thread {
    public static final int RET_CODE_DNS_SUCCESS = 0;
    public static final int RET_CODE_DNS_UNKNOWN_HOST = 10000;
    public static final int RET_CODE_DNS_TIME_OUT = 10001;
    public static final int RET_CODE_DNS_LOCAL_EXCEPTION = 10002;

    public static interface DnsListener {
        void onSuccess(InetAddress[] ips);
        void onFailed(int resultCode);
    }

    public static class DnsResult {
        Object resultObj;

        public Object getResultObj() {
            return resultObj;
        }

        public void setResultObj(Object resultObj) {
            this.resultObj = resultObj;
        }
    }

    private final String hostname;
    private InetAddress[] addresses;
    private int errorCode = RET_CODE_DNS_SUCCESS;

    public DnsThread(String hostname) {
        this.hostname = hostname;
    }

    public void run() {
        try {
            this.set(InetAddress.getAllByName(this.hostname));
        } catch (UnknownHostException e) {
            this.errorCode = RET_CODE_DNS_UNKNOWN_HOST;
        } catch (Throwable e) {
            this.errorCode = RET_CODE_DNS_LOCAL_EXCEPTION;
        }

    }

    private synchronized void set(InetAddress[] addresses) {
        this.addresses = addresses;
    }

    private synchronized InetAddress[] get() {
        return this.addresses;
    }

    /**
     * A timeoutMs of 0 makes join wait with no limit, and any failure is then reported as
     * RET_CODE_DNS_TIME_OUT because delta >= 0.
     */
    public void execute(long timeoutMs, DnsListener listener) {
        long beforeTime = SystemClock.elapsedRealtime();
        this.start();

        try {
            this.join(timeoutMs);
        } catch (InterruptedException e) {
        }

        long afterTime = SystemClock.elapsedRealtime();
        InetAddress[] ips = this.get();
        if (ips != null && ips.length != 0) {
            listener.onSuccess(ips);
        } else {
            // Example: with a 3000 ms limit, a lookup still running at 3000 ms reports time-out,
            // while an unknown host reported after 200 ms keeps RET_CODE_DNS_UNKNOWN_HOST.
            long delta = afterTime - beforeTime;
            if (delta >= timeoutMs) {
                this.errorCode = RET_CODE_DNS_TIME_OUT;
            }

            listener.onFailed(this.errorCode);
        }
    }
}
