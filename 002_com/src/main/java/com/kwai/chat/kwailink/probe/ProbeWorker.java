/*
 * Runs a fixed chain of network probes against one target (TCP connect, ping, DNS lookup,
 * traceroute, repeated TCP connects, HTTP, then a DNS query sent to a chosen server) and delivers
 * one combined ProbeResult to a callback. Each stage has a starter and an on...Finish handler, and
 * both are posted to one single-thread executor. The starter checks that the previous stage has
 * finished, advances state, and starts blocking work on its own thread or through a listener. The
 * finish handler records the stage's result and starts the next stage. A stage whose info object
 * is null is skipped by calling its finish handler directly, so its result field stays unset.
 */
package com.kwai.chat.kwailink.probe;

import android.os.SystemClock;

import com.kuaishou.infra.klink.nano.LinkProbe.DNS2Record;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeBatchConnectInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeBatchConnectResult;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeConnectInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeConnectResult;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeDNS2Info;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeDNS2Result;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeDNSInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeDNSResult;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeHttpInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbePingInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbePingResult;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeResult;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeTarget;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeTracerouteInfo;
import com.kuaishou.infra.klink.nano.LinkProbe.ProbeTracerouteResult;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.dns.DnsThread;
import com.kwai.chat.kwailink.log.KLogKlink;
import com.kwai.chat.kwailink.probe.dns.DnsResolver;
import com.kwai.chat.kwailink.probe.dns.Record;
import com.kwai.chat.kwailink.probe.dns.RecordType;
import com.kwai.chat.kwailink.probe.http.Http;
import com.kwai.chat.kwailink.probe.http.HttpInfo;
import com.kwai.chat.kwailink.probe.http.HttpResult;
import com.kwai.chat.kwailink.probe.tcp.TcpConnect;
import com.kwai.chat.kwailink.thread.CustomThreadFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 探测基础类
 */
public class ProbeWorker {

    private static final String TAG = "ProbeWorker";

    /**
     * Shared by every worker so each instance gets its own log tag suffix; the first worker logs
     * as "ProbeWorker-1", the next as "ProbeWorker-2".
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    private final ProbeWorkerCallback callback;
    private final long taskId;

    private final ProbeTarget target;

    private final ProbeConnectInfo connectInfo;
    private final ProbePingInfo pingInfo;
    private final ProbeDNSInfo dnsInfo;
    private final ProbeTracerouteInfo tracerouteInfo;
    private final ProbeBatchConnectInfo batchConnectInfo;
    private final ProbeHttpInfo httpInfo;
    private final ProbeDNS2Info dns2Info;

    private final String tag = TAG + "-" + idGenerator.getAndIncrement();
    /**
     * Filled one stage at a time by the build... methods, which only run inside executor tasks,
     * and handed to the callback in finish(); fields for skipped stages keep their defaults.
     */
    private final ProbeResult probeResult = new ProbeResult();

    /**
     * One thread runs every stage handler in turn, so state and probeResult are only touched from
     * that thread; blocking probes run on separate threads so this thread stays free for the
     * finish handlers.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory(TAG));

    /**
     * A starter proceeds only while state names the previous stage, and a finish handler only
     * while state names its own stage, so stages advance in the enum's order and a second start()
     * does nothing.
     */
    private State state = State.INIT; // must call tryExecute() to modify

    /**
     * Copies every builder field; a null info disables that stage. callback is always invoked in
     * finish(), and enabled stages read target's ip, port, domain, request or dns2Request, so both
     * must be set.
     */
    public ProbeWorker(Builder builder) {
        taskId = builder.taskId;
        target = builder.target;
        callback = builder.callback;
        connectInfo = builder.connectInfo;
        pingInfo = builder.pingInfo;
        dnsInfo = builder.dnsInfo;
        tracerouteInfo = builder.tracerouteInfo;
        batchConnectInfo = builder.batchConnectInfo;
        httpInfo = builder.httpInfo;
        dns2Info = builder.dns2Info;

        probeResult.probeTarget = builder.target;

        KLogKlink.i(tag, "ProbeWorker, taskId=" + taskId + ", target=" + target);
    }

    /**
     * 开始探测
     */
    public void start() {
        // Only queues the connect task and returns at once; results arrive later through the
        // callback. Later calls are ignored because connect requires INIT.
        connect();
    }

    public void shutdown() {
        // Already queued tasks still run, but later tryExecute calls are rejected and only logged.
        // Calling this mid-run stops the chain at the next hand-off, and the callback never fires.
        executor.shutdown();
    }

    /**
     * 所有异步任务都必须放到executor里执行
     */
    private void tryExecute(final String name, final Runnable runnable) {
        try {
            // execute throws RejectedExecutionException once the executor is shut down; catching
            // it means a probe thread that reports after shutdown only causes a log entry.
            executor.execute(runnable);
        } catch (Exception e) {
            KLogKlink.e(tag, "tryExecute failed, name=" + name, e);
        }
    }

    //////////////////////// connect //////////////////////////

    private void connect() {
        tryExecute("connect", () -> {
            if (state != State.INIT) {
                return;
            }
            state = State.CONNECT;

            if (connectInfo == null) {
                // Even a skipped connect goes through onConnectFinish so the chain moves on to
                // ping; buildConnectResult ignores these values because connectInfo is null.
                onConnectFinish(false, -1);
                return;
            }

            KLogKlink.i(tag, "connect, mTarget=" + target);

            // 执行connect
            int timeout = connectInfo.timeout == 0 ? 5000 : connectInfo.timeout;
            // A zero timeout in the info message counts as unset and becomes 5000, the same
            // default the ping, dns, batch connect and dns2 stages use. Success, failure and
            // timeout all report through onConnectFinish, and failure and timeout both count as
            // unsuccessful with their measured cost.
            TcpConnect.connect(
                    target.ip,
                    target.port,
                    timeout,
                    new TcpConnect.Listener() {
                        @Override
                        public void onConnectSuccess(long cost) {
                            onConnectFinish(true, cost);
                        }

                        @Override
                        public void onConnectFailed(long cost) {
                            onConnectFinish(false, cost);
                        }

                        @Override
                        public void onConnectTimeout(long cost) {
                            onConnectFinish(false, cost);
                        }
                    }
            );
        });
    }

    /**
     * Can be called from the TcpConnect listener's thread; posting the work keeps all writes to
     * probeResult on the executor thread.
     */
    private void onConnectFinish(final boolean success, final long cost) {
        tryExecute("onConnectFinish", () -> {
            if (state != State.CONNECT) {
                return;
            }

            buildConnectResult(success, cost);

            ping();
        });
    }

    private void buildConnectResult(boolean success, long cost) {
        if (connectInfo == null) {
            return;
        }

        KLogKlink.i(tag, "buildConnectResult, success=" + success);

        probeResult.connectResult = new ProbeConnectResult();
        probeResult.connectResult.success = success;
        // Cost is narrowed to int to fit the message field.
        probeResult.connectResult.cost = (int) cost;
    }

    //////////////////////// ping //////////////////////////

    private void ping() {
        tryExecute("ping", () -> {
            if (state != State.CONNECT) {
                return;
            }
            state = State.PING;

            if (pingInfo == null) {
                // Zeros and a null list only move the chain forward; buildPingResult returns
                // before reading them because pingInfo is null.
                onPingFinish(0, 0, 0, null); // 用于buildResult，本身并没有其他用途
                return;
            }

            KLogKlink.i(tag, "ping, ip=" + target.ip);

            // ping是阻塞的，用单独的线程执行
            Thread t = new Thread(() -> {
                // ping次数
                int count = 0;
                // ping成功的次数
                int successCount = 0;
                // ping失败的次数
                int timeoutCount = 0;
                // The loop runs pingInfo.count times; with a count of 0 nothing is sent, and the
                // result has count 0 with avgRtt and stddevRtt at -1.
                List<Long> rawRtts = new ArrayList<>(pingInfo.count);
                for (int i = 0; i < pingInfo.count; ++i) {
                    int timeout = pingInfo.timeout == 0 ? 5000 : pingInfo.timeout;

                    int packetSize = pingInfo.packetSize == 0 ? 32 : pingInfo.packetSize;
                    // The target is resolved again on every attempt. A null resolution ends the
                    // run at once and reports every attempt so far as a timeout with successCount
                    // 0: two good pings followed by a failed resolve report count 2, successCount
                    // 0, timeoutCount 2, and buildPingResult then stores an empty array.
                    String ip = Dns.resolve(target.ip, ConfigManager.getDnsTimeout());
                    if (ip == null) {
                        onPingFinish(count, 0, count, rawRtts);
                        return;
                    }
                    // The timeout is passed in seconds as a float, so 5000 becomes 5.0f.
                    long rtt = Ping.ping(ip, packetSize, timeout / 1000.0f);

                    ++count;
                    // A negative rtt, or one at or above the timeout, counts as a timeout. With
                    // timeout 5000, an rtt of 4999 is a success and 5000 is a timeout. Only
                    // successful rtts are kept for the statistics.
                    if (rtt < 0 || rtt >= timeout) {
                        ++timeoutCount;
                    } else {
                        ++successCount;
                        rawRtts.add(rtt);
                    }
                    // The pause also follows the last attempt. An interrupted sleep is ignored and
                    // the loop continues.
                    if (pingInfo.interval > 0) {
                        try {
                            Thread.sleep(pingInfo.interval);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                // Runs on the ping thread; onPingFinish posts the result back to the executor.
                onPingFinish(count, successCount, timeoutCount, rawRtts);
            });
            t.start();
        });
    }

    private void onPingFinish(final int count, final int successCount, final int timeoutCount, final List<Long> rawRtts) {
        tryExecute("onPingFinish", () -> {
            if (state != State.PING) {
                return;
            }

            buildPingResult(count, successCount, timeoutCount, rawRtts);

            dns();
        });
    }

    private void buildPingResult(int count, int successCount, int timeoutCount, List<Long> rawRtts) {
        if (pingInfo == null) {
            return;
        }

        KLogKlink.i(tag, "buildPingResult, count=" + count + ", successCount=" + successCount + ", timeoutCount=" + timeoutCount);

        probeResult.pingResult = new ProbePingResult();
        probeResult.pingResult.count = count;
        probeResult.pingResult.successCount = successCount;
        probeResult.pingResult.timeoutCount = timeoutCount;

        // With no successes there are no samples to average, so the array is empty and -1 marks
        // avg and stddev as missing.
        if (successCount == 0) {
            probeResult.pingResult.rawRtts = new long[0];
            probeResult.pingResult.avgRtt = -1;
            probeResult.pingResult.stddevRtt = -1;
        } else {
            // 求平均值
            long total = 0;
            for (long rtt : rawRtts) {
                total += rtt;
            }
            // Integer division truncates: rtts 10, 11 and 13 sum to 34, giving avg 11.
            long avgRtt = total / rawRtts.size();

            // 求标准差
            total = 0;
            for (long rtt : rawRtts) {
                total += ((rtt - avgRtt) * (rtt - avgRtt));
            }
            // Population standard deviation around the truncated mean: for 10, 11 and 13 the
            // squared deviations are 1, 0 and 4, and 5/3 is about 1.67, whose square root of about
            // 1.29 becomes 1.
            long stddevRtt = (long) Math.sqrt((double) total / rawRtts.size());

            // 保存数据
            long[] tempRawRtts = new long[rawRtts.size()];
            // Unboxes the sample list into the primitive array the message field needs.
            for (int i = 0; i < tempRawRtts.length; ++i) {
                tempRawRtts[i] = rawRtts.get(i);
            }
            probeResult.pingResult.rawRtts = tempRawRtts;
            probeResult.pingResult.avgRtt = avgRtt;
            probeResult.pingResult.stddevRtt = stddevRtt;
        }
    }

    //////////////////////// dns //////////////////////////

    private void dns() {
        tryExecute("dns", () -> {
            if (state != State.PING) {
                return;
            }
            state = State.DNS;

            // Cost covers only the time from this task to the listener firing, not the wait before
            // onDnsFinish runs; for a skipped stage it is about 0.
            final long startTime = SystemClock.elapsedRealtime();

            if (dnsInfo == null) {
                onDnsFinish(false, SystemClock.elapsedRealtime() - startTime, null);
                return;
            }

            KLogKlink.i(tag, "dns, domain=" + target.domain);

            int timeout = dnsInfo.timeout == 0 ? 5000 : dnsInfo.timeout;
            // The error code from onFailed is dropped; both outcomes report the elapsed time since
            // startTime.
            new DnsThread(target.domain).execute(
                    timeout,
                    new DnsThread.DnsListener() {
                        @Override
                        public void onFailed(int errorCode) {
                            onDnsFinish(false, SystemClock.elapsedRealtime() - startTime, null);
                        }

                        @Override
                        public void onSuccess(InetAddress[] addresses) {
                            onDnsFinish(true, SystemClock.elapsedRealtime() - startTime, addresses);
                        }
                    }
            );
        });
    }

    private void onDnsFinish(final boolean success, final long cost, final InetAddress[] ips) {
        tryExecute("onDnsFinish", () -> {
            if (state != State.DNS) {
                return;
            }

            // Addresses become their textual form. On failure or skip ips is null, so
            // dnsResult.ips stays null rather than empty.
            String[] tempIps = null;
            if (ips != null) {
                tempIps = new String[ips.length];
                for (int i = 0; i < ips.length; i++) {
                    tempIps[i] = ips[i].getHostAddress();
                }
            }
            buildDnsResult(success, cost, tempIps);

            traceroute();
        });
    }

    private void buildDnsResult(boolean success, long cost, String[] ips) {
        if (dnsInfo == null) {
            return;
        }

        KLogKlink.i(tag, "buildDnsResult, success=" + success + ", cost=" + cost + ", ips=" + ips);

        probeResult.dnsResult = new ProbeDNSResult();
        probeResult.dnsResult.success = success;
        probeResult.dnsResult.cost = (int) cost;
        probeResult.dnsResult.ips = ips;
    }

    //////////////////////// traceroute //////////////////////////

    private void traceroute() {
        tryExecute("traceroute", () -> {
            if (state != State.DNS) {
                return;
            }
            state = State.TRACEROUTE;

            if (tracerouteInfo == null) {
                // An empty string keeps the chain moving; buildTracerouteResult ignores it because
                // tracerouteInfo is null.
                onTracerouteFinish("");
                return;
            }

            KLogKlink.i(tag, "traceroute, domain=" + target.domain);

            // traceroute是阻塞的，需要在单独的线程里执行
            Thread t = new Thread(() -> {
                // A maxHops of 0 counts as unset and becomes 30.
                int maxHops = tracerouteInfo.maxHops;
                if (maxHops == 0) {
                    maxHops = 30;
                }

                // A one-element array lets the listener lambda append to a value captured from the
                // enclosing scope. Each onUpdate chunk is appended in arrival order.
                final String[] result = {""};
                Traceroute.traceroute(
                        target.domain,
                        maxHops,
                        new Traceroute.Listener() {
                            @Override
                            public void onUpdate(String traceResult) {
                                result[0] += traceResult;
                            }
                        });
                // Reports whatever onUpdate appended before Traceroute.traceroute returned.
                onTracerouteFinish(result[0]);
            });
            t.start();
        });
    }

    private void onTracerouteFinish(final String result) {
        tryExecute("onTracerouteFinish", () -> {
            if (state != State.TRACEROUTE) {
                return;
            }

            buildTracerouteResult(result);

            batchConnect();
        });
    }

    private void buildTracerouteResult(String result) {
        if (tracerouteInfo == null) {
            return;
        }

        // result is never null here: it is either "" or the appended text.
        KLogKlink.i(tag, "buildTracerouteResult, result.length=" + result.length());

        probeResult.tracerouteResult = new ProbeTracerouteResult();
        probeResult.tracerouteResult.result = result;
    }

    //////////////////////// batch connect //////////////////////////

    private void batchConnect() {
        tryExecute("batchConnect", () -> {
            if (state != State.TRACEROUTE) {
                return;
            }
            state = State.BATCH_CONNECT;

            if (batchConnectInfo == null) {
                onBatchConnectFinish(0, 0, 0, null);
                return;
            }

            KLogKlink.i(tag, "batchConnect, ip=" + target.ip);

            // 需要在单独的线程中执行，因为执行过程是阻塞的
            Thread t = new Thread(() -> {
                int count = 0;
                int successCount = 0;
                int timeoutCount = 0;
                List<Long> rawCosts = new ArrayList<>(batchConnectInfo.count);
                // Same counting scheme as ping, but it connects to target.ip directly with no DNS
                // step, using the overload that returns the cost.
                for (int i = 0; i < batchConnectInfo.count; ++i) {
                    int timeout = batchConnectInfo.timeout == 0 ? 5000 : batchConnectInfo.timeout;

                    long cost = TcpConnect.connect(target.ip, target.port, timeout);

                    ++count;
                    // A negative cost, or one at or above the timeout, counts as a timeout; only
                    // costs below it are kept as samples.
                    if (cost < 0 || cost >= timeout) {
                        ++timeoutCount;
                    } else {
                        ++successCount;
                        rawCosts.add(cost);
                    }
                    if (batchConnectInfo.interval > 0) {
                        try {
                            Thread.sleep(batchConnectInfo.interval);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                // Runs on the batch thread; onBatchConnectFinish posts the result back to the
                // executor.
                onBatchConnectFinish(count, successCount, timeoutCount, rawCosts);
            });
            t.start();
        });
    }

    private void onBatchConnectFinish(final int count, final int successCount, final int timeoutCount, final List<Long> rawCosts) {
        tryExecute("onBatchConnectFinish", () -> {
            if (state != State.BATCH_CONNECT) {
                return;
            }

            buildBatchConnectResult(count, successCount, timeoutCount, rawCosts);

            http();
        });
    }

    private void buildBatchConnectResult(int count, int successCount, int timeoutCount, List<Long> rawCosts) {
        if (batchConnectInfo == null) {
            return;
        }

        KLogKlink.i(tag, "buildBatchConnectResult, count=" + count + ", successCount=" + successCount + ", timeoutCount=" + timeoutCount);

        probeResult.batchConnectResult = new ProbeBatchConnectResult();
        probeResult.batchConnectResult.count = count;
        probeResult.batchConnectResult.successCount = successCount;
        probeResult.batchConnectResult.timeoutCount = timeoutCount;

        // No successful connects leaves an empty array and -1 for avg and stddev.
        if (successCount == 0) {
            probeResult.batchConnectResult.rawCosts = new long[0];
            probeResult.batchConnectResult.avgCost = -1;
            probeResult.batchConnectResult.stddevCost = -1;
        } else {
            // 求平均值
            long total = 0;
            for (long temp : rawCosts) {
                total += temp;
            }
            // Truncating mean: costs 100 and 120 give avg 110.
            long avgCost = total / rawCosts.size();

            // 求标准差
            total = 0;
            for (long temp : rawCosts) {
                total += ((temp - avgCost) * (temp - avgCost));
            }
            // Population standard deviation: deviations of -10 and +10 square to 200 in total, and
            // 200/2 = 100, whose square root is 10.
            long stddevCost = (long) Math.sqrt((double) total / rawCosts.size());

            // 保存数据
            long[] tempRawCosts = new long[rawCosts.size()];
            for (int i = 0; i < tempRawCosts.length; ++i) {
                tempRawCosts[i] = rawCosts.get(i);
            }
            probeResult.batchConnectResult.rawCosts = tempRawCosts;
            probeResult.batchConnectResult.avgCost = avgCost;
            probeResult.batchConnectResult.stddevCost = stddevCost;
        }
    }

    //////////////////////// http //////////////////////////

    private void http() {
        tryExecute("http", () -> {
            if (state != State.BATCH_CONNECT) {
                return;
            }
            state = State.HTTP;

            if (httpInfo == null) {
                // A null result keeps the chain moving; buildHttpResult ignores it because
                // httpInfo is null.
                onHttpFinish(null);
                return;
            }

            KLogKlink.i(tag, "http");

            // http是阻塞的，用单独的线程执行
            Thread t = new Thread(() -> {
                // HttpInfo.parseInfo combines the target's request with the stage settings;
                // Http.run blocks, so it runs on its own thread.
                HttpResult result = Http.run(HttpInfo.parseInfo(target.request, httpInfo));
                onHttpFinish(result);
            });
            t.start();
        });
    }

    private void onHttpFinish(final HttpResult result) {
        tryExecute("onHttpFinish", () -> {
            if (state != State.HTTP) {
                return;
            }

            buildHttpResult(result);

            dns2();
        });
    }

    private void buildHttpResult(HttpResult result) {
        if (httpInfo == null) {
            return;
        }

        KLogKlink.i(tag, "buildHttpResult, result=" + result);

        // Converts the internal HttpResult into the message form stored in probeResult.
        probeResult.httpResult = HttpResult.parseResult(result);
    }

    //////////////////////// dns2 //////////////////////////

    private void dns2() {
        tryExecute("dns2", () -> {
            if (state != State.HTTP) {
                return;
            }
            state = State.DNS2;

            final long startTime = SystemClock.elapsedRealtime();

            if (dns2Info == null) {
                onDns2Finish(false, SystemClock.elapsedRealtime() - startTime, null);
                return;
            }

            // dns2Request is only read once dns2Info is known to be non-null, so a skipped stage
            // never needs it.
            final String domain = target.dns2Request.domain;
            final String server = target.dns2Request.server;
            // Maps the message's record type to the resolver's int code; buildDns2Result maps it
            // back with toProtoValue.
            final int type = RecordType.fromProtoValue(target.dns2Request.recordType);

            KLogKlink.i(tag, "dns2, domain=" + domain + ", server=" + server + "recordType=" + type);

            int timeout = dns2Info.timeout == 0 ? 5000 : dns2Info.timeout;
            // Any resolver exception is swallowed and leaves records null. Success means only that
            // records is non-null, so an empty array still counts as success.
            new Thread(() -> {
                Record[] records = null;
                try {
                    DnsResolver dnsResolver = new DnsResolver(server);
                    records = dnsResolver.resolve(domain, type, timeout);
                } catch (Exception e) {
                    // ignore
                }
                onDns2Finish(records != null, SystemClock.elapsedRealtime() - startTime, records);
            }).start();
        });
    }

    private void onDns2Finish(final boolean success, final long cost, final Record[] records) {
        tryExecute("onDns2Finish", () -> {
            if (state != State.DNS2) {
                return;
            }

            buildDns2Result(success, cost, records);

            finish();
        });
    }

    private void buildDns2Result(boolean success, long cost, Record[] records) {
        if (dns2Info == null) {
            return;
        }

        KLogKlink.i(tag, "buildDnsResult, success=" + success + ", cost=" + cost + ", records=" + Arrays.toString(records));

        probeResult.dns2Result = new ProbeDNS2Result();
        probeResult.dns2Result.success = success;
        probeResult.dns2Result.cost = (int) cost;
        // records is always a non-null array, with zero length when no records came back.
        int n = records == null ? 0 : records.length;
        probeResult.dns2Result.records = new DNS2Record[n];
        if (n > 0) {
            for (int i = 0; i < n; ++i) {
                DNS2Record temp = new DNS2Record();
                temp.value = records[i].value;
                temp.recordType = RecordType.toProtoValue(records[i].recordType);
                temp.ttl = records[i].ttl;
                temp.timestamp = records[i].timestamp;
                probeResult.dns2Result.records[i] = temp;
            }
        }
    }

    //////////////////////// finish //////////////////////////

    private void finish() {
        // Runs inside the onDns2Finish task, so the callback runs on the executor thread. Setting
        // FINISH makes any later handler return early, so the callback fires at most once.
        state = State.FINISH;
        callback.onProbeResult(taskId, probeResult, this);
        // Shutting down from its own task is allowed: the running task completes, and any later
        // tryExecute is rejected and logged.
        shutdown();
    }

    /**
     * Declared in run order; each handler compares state against these values to keep stages
     * moving forward.
     */
    private enum State {
        INIT,
        CONNECT,
        PING,
        DNS,
        TRACEROUTE,
        BATCH_CONNECT,
        HTTP,
        DNS2,
        FINISH;
    }

    /**
     * Called once per completed run with the caller's taskId, the filled result and the worker
     * itself.
     */
    public interface ProbeWorkerCallback {
        void onProbeResult(long taskId, ProbeResult probeResult, ProbeWorker probeWorker);
    }

    /**
     * Fields not set stay null or 0. A null info skips its stage, an unset taskId reports 0, and
     * callback must be set because finish() calls it.
     */
    public static class Builder {

        private long taskId;

        private ProbeTarget target;

        private ProbeWorkerCallback callback;

        private ProbeConnectInfo connectInfo;

        private ProbePingInfo pingInfo;

        private ProbeDNSInfo dnsInfo;

        private ProbeTracerouteInfo tracerouteInfo;

        private ProbeBatchConnectInfo batchConnectInfo;

        private ProbeHttpInfo httpInfo;

        private ProbeDNS2Info dns2Info;

        public Builder setTaskId(long taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setTarget(ProbeTarget target) {
            this.target = target;
            return this;
        }

        public Builder setCallback(ProbeWorkerCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setConnectInfo(ProbeConnectInfo connectInfo) {
            this.connectInfo = connectInfo;
            return this;
        }

        public Builder setPingInfo(ProbePingInfo pingInfo) {
            this.pingInfo = pingInfo;
            return this;
        }

        public Builder setDnsInfo(ProbeDNSInfo dnsInfo) {
            this.dnsInfo = dnsInfo;
            return this;
        }

        public Builder setTracerouteInfo(ProbeTracerouteInfo tracerouteInfo) {
            this.tracerouteInfo = tracerouteInfo;
            return this;
        }

        public Builder setBatchConnectInfo(ProbeBatchConnectInfo batchConnectInfo) {
            this.batchConnectInfo = batchConnectInfo;
            return this;
        }

        public Builder setHttpInfo(ProbeHttpInfo httpInfo) {
            this.httpInfo = httpInfo;
            return this;
        }

        public Builder setDns2Info(ProbeDNS2Info dns2Info) {
            this.dns2Info = dns2Info;
            return this;
        }

        /**
         * The worker copies every field in its constructor, so setters called after build() do not
         * affect it.
         */
        public ProbeWorker build() {
            return new ProbeWorker(this);
        }
    }
}
