/*
 * Runs one probe HTTP request through OkHttp and blocks until it finishes, returning an HttpResult
 * filled with status, headers, body, per-phase timings and failure logs. run builds a client whose
 * DNS is either the fixed request IP or a DnsThread lookup bounded by dnsTimeout. It also adds the
 * body length interceptor and attaches an EventListener that stamps SystemClock times into
 * HttpStats and turns their differences into HttpPhaseResult costs. The call is enqueued
 * asynchronously; its Callback fills the final response and then wakes the calling thread, which
 * waits on the result object's monitor.
 */
package com.kwai.chat.kwailink.probe.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.chat.kwailink.dns.DnsThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http请求执行器
 */
public class Http {

    /**
     * Exceptions thrown while setting up the client or request are caught and recorded in the
     * returned HttpResult rather than propagated, so callers read every outcome from the result
     * fields.
     */
    public static HttpResult run(HttpInfo httpInfo) {
        // 初始化result，包括多个阶段耗时和结果的初始化
        HttpResult result = new HttpResult();

        // The outer try covers client and request construction; for example an unparsable url
        // makes Request.Builder.url throw IllegalArgumentException, which lands in the catch at
        // the end and becomes requestFailLog.
        try {
            // 初始化OkHttpClient的Builder
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 设置dns服务器
            if (!TextUtils.isEmpty(httpInfo.request.ip)) {
                // 如果请求中设置了ip，就不查询dns
                // 注意，这里设置了的话，在event listener回调的地址就是这个ip
                builder.dns(hostname -> Arrays.asList(InetAddress.getAllByName(httpInfo.request.ip)));
            } else {
                // 自己实现一个dns查询，方便添加超时和获取查询信息
                builder.dns(hostname -> {
                    // OkHttp passes the host from the request URL; a null host is reported as a
                    // lookup failure instead of being handed to DnsThread.
                    if (hostname == null) {
                        throw new UnknownHostException("hostname == null");
                    }
                    try {
                        // DnsResult is a holder the listener writes into, so this lambda can read
                        // what the callbacks produced once execute returns.
                        DnsThread.DnsResult dnsResult = new DnsThread.DnsResult();
                        // The lookup is bounded by httpInfo.dnsTimeout, which HttpInfo.parseInfo
                        // caps at callTimeout.
                        new DnsThread(hostname).execute(httpInfo.dnsTimeout, new DnsThread.DnsListener() {
                            @Override
                            public void onFailed(int errorCode) {
                                // A failure leaves null in the holder, which the lines below turn
                                // into UnknownHostException; errorCode is not kept.
                                dnsResult.setResultObj(null);
                            }

                            @Override
                            public void onSuccess(InetAddress[] addresses) {
                                dnsResult.setResultObj(addresses);
                            }
                        });
                        // 查询失败时结果为null，Arrays.asList会抛NullPointerException
                        InetAddress[] retIps = (InetAddress[]) dnsResult.getResultObj();
                        return Arrays.asList(retIps);
                    } catch (NullPointerException e) {
                        // Rethrowing as UnknownHostException keeps the failure within the
                        // exception type OkHttp's Dns interface declares, so the call fails
                        // through the normal DNS path, with the NullPointerException kept as the
                        // cause.
                        UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                        unknownHostException.initCause(e);
                        throw unknownHostException;
                    }
                });
            }

            // 添加body长度限制拦截器
            builder.addInterceptor(new HttpBodyLengthInterceptor(httpInfo.request.bodyLengthLimit))
                    .eventListener(new EventListener() {
                        // phaseResult and phaseStats are the phase currently being filled;
                        // HttpStats keeps raw elapsedRealtime stamps and HttpPhaseResult the
                        // millisecond differences derived from them.
                        HttpPhaseResult phaseResult = new HttpPhaseResult();
                        HttpStats phaseStats = new HttpStats();

                        @Override
                        public void callStart(Call call) {
                            // callStart registers the first phase in result.phaseResults, so even
                            // a call that fails before DNS reports one phase whose costs all stay
                            // at -1.
                            phaseStats.callStart = SystemClock.elapsedRealtime();
                            result.callStart = phaseStats.callStart;
                            result.phaseResults.add(phaseResult);
                        }

                        @Override
                        public void dnsStart(Call call, String domainName) {
                            // A non-zero dnsStart means this phase already did a lookup, so a
                            // second lookup in the same call, such as for a redirect to another
                            // host, opens a fresh phase and appends it while the earlier one stays
                            // in the list as it was.
                            if (phaseStats.dnsStart != 0) {
                                phaseStats = new HttpStats();
                                phaseResult = new HttpPhaseResult();
                                result.phaseResults.add(phaseResult);
                            }
                            phaseStats.dnsStart = SystemClock.elapsedRealtime();
                        }

                        @Override
                        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                            phaseStats.dnsEnd = SystemClock.elapsedRealtime();
                            // Example: dnsStart at 1000 ms and dnsEnd at 1035 ms give dnsCost 35.
                            phaseResult.dnsCost = (int) (phaseStats.dnsEnd - phaseStats.dnsStart);
                            phaseResult.response.dnsResult.domainName = domainName;
                            phaseResult.response.dnsResult.addresses = inetAddressList;

                            // 总结果只记录第一次dns查询
                            if (TextUtils.isEmpty(result.response.dnsResult.domainName)) {
                                result.response.dnsResult.domainName = domainName;
                                result.response.dnsResult.addresses = inetAddressList;
                            }
                        }


                        /*
                         * 以下是链接建立阶段的统计
                         */
                        @Override
                        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                            // Same rule as dnsStart: a second connect attempt starts a new phase.
                            // That new phase has no dnsStart stamp, so its dnsCost stays -1 unless
                            // a lookup follows in it.
                            if (phaseStats.connectStart != 0) {
                                phaseStats = new HttpStats();
                                phaseResult = new HttpPhaseResult();
                                result.phaseResults.add(phaseResult);
                            }
                            phaseStats.connectStart = SystemClock.elapsedRealtime();
                            // The address is stored now so a phase whose connect never ends still
                            // reports where it was connecting.
                            phaseResult.connectAddress = address;
                        }

                        @Override
                        public void secureConnectStart(Call call) {
                            phaseStats.secureConnectStart = SystemClock.elapsedRealtime();
                        }

                        @Override
                        public void secureConnectEnd(Call call, Handshake handshake) {
                            phaseStats.secureConnectEnd = SystemClock.elapsedRealtime();
                            // Only fires for TLS connections; plain http leaves secureConnenctCost
                            // at -1.
                            phaseResult.secureConnenctCost = (int) (phaseStats.secureConnectEnd - phaseStats.secureConnectStart);
                        }

                        @Override
                        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                            phaseStats.connectEnd = SystemClock.elapsedRealtime();
                            // Measured from connectStart, so connectCost includes the TLS
                            // handshake time that secureConnenctCost also reports.
                            phaseResult.connectCost = (int) (phaseStats.connectEnd - phaseStats.connectStart);
                            phaseResult.connectAddress = address;
                        }

                        @Override
                        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
                            phaseStats.connectFailed = SystemClock.elapsedRealtime();
                            // A failed attempt uses the same start stamp, so connectCost then
                            // means time until failure, and connectFailLog keeps the details for
                            // this phase only.
                            phaseResult.connectCost = (int) (phaseStats.connectFailed - phaseStats.connectStart);
                            phaseResult.connectAddress = address;
                            phaseResult.connectFailLog = "connectFailed, request=" + call.request() + "\naddress=" + address + "\nproxy=" + proxy + "\nprotocol=" + protocol + "\nexception=" + ioe + "\n";
                        }

                        @Override
                        public void connectionAcquired(Call call, Connection connection) {
                            // Only stamped; no cost in HttpPhaseResult is derived from
                            // connectionAcquired or connectionReleased.
                            phaseStats.connectionAcquired = SystemClock.elapsedRealtime();
                        }

                        @Override
                        public void connectionReleased(Call call, Connection connection) {
                            phaseStats.connectionReleased = SystemClock.elapsedRealtime();
                        }


                        /*
                         * 以下是请求发送阶段统计
                         */
                        @Override
                        public void requestHeadersStart(Call call) {
                            phaseStats.requestHeadersStart = SystemClock.elapsedRealtime();
                            // Gap between the connection being ready and the header write, e.g.
                            // connectEnd 1200 and requestHeadersStart 1203 give 3.
                            phaseResult.preSendHeadersCost = (int) (phaseStats.requestHeadersStart - phaseStats.connectEnd);
                        }

                        @Override
                        public void requestHeadersEnd(Call call, Request request) {
                            phaseStats.requestHeadersEnd = SystemClock.elapsedRealtime();
                            phaseResult.sendHeadersCost = (int) (phaseStats.requestHeadersEnd - phaseStats.requestHeadersStart);
                        }

                        @Override
                        public void requestBodyStart(Call call) {
                            phaseStats.requestBodyStart = SystemClock.elapsedRealtime();
                            // Fires only for requests with a body, so GET and HEAD keep
                            // preSendBodyCost and sendBodyCost at -1.
                            phaseResult.preSendBodyCost = (int) (phaseStats.requestBodyStart - phaseStats.requestHeadersEnd);
                        }

                        @Override
                        public void requestBodyEnd(Call call, long byteCount) {
                            phaseStats.requestBodyEnd = SystemClock.elapsedRealtime();
                            phaseResult.sendBodyCost = (int) (phaseStats.requestBodyEnd - phaseStats.requestBodyStart);
                        }

                        /*
                         * 以下是请求接收阶段统计
                         */
                        @Override
                        public void responseHeadersStart(Call call) {
                            phaseStats.responseHeadersStart = SystemClock.elapsedRealtime();
                            // The gap is measured from whatever was sent last: body end for POST,
                            // otherwise header end. Example: a GET with requestHeadersEnd 1210 and
                            // responseHeadersStart 1290 gives 80.
                            phaseResult.preRecvHeadersCost = (int) (phaseStats.responseHeadersStart - (phaseStats.requestBodyEnd != 0 ? phaseStats.requestBodyEnd : phaseStats.requestHeadersEnd));
                        }

                        @Override
                        public void responseHeadersEnd(Call call, Response response) {
                            phaseStats.responseHeadersEnd = SystemClock.elapsedRealtime();
                            phaseResult.recvHeadersCost = (int) (phaseStats.responseHeadersEnd - phaseStats.responseHeadersStart);

                            // 首先，设置status和headers
                            phaseResult.response.status.code = response.code();
                            phaseResult.response.status.message = response.message();
                            phaseResult.response.headers = HttpHeader.parseHeaders(response.headers());
                        }

                        @Override
                        public void responseBodyStart(Call call) {
                            phaseStats.responseBodyStart = SystemClock.elapsedRealtime();
                            phaseResult.preRecvBodyCost = (int) (phaseStats.responseBodyStart - phaseStats.responseHeadersEnd);
                        }

                        @Override
                        public void responseBodyEnd(Call call, long byteCount) {
                            phaseStats.responseBodyEnd = SystemClock.elapsedRealtime();
                            phaseResult.recvBodyCost = (int) (phaseStats.responseBodyEnd - phaseStats.responseBodyStart);

                            // body，因为body是需要读取ResponseBody的，所以还是在onResponse中读取;

                        }

                        @Override
                        public void callEnd(Call call) {
                            phaseStats.callEnd = SystemClock.elapsedRealtime();

                            // callCost set here takes priority: the Callback methods below compute
                            // it only while it is still 0.
                            result.callCost = (int) (phaseStats.callEnd - phaseStats.callStart);
                        }

                        @Override
                        public void callFailed(Call call, IOException ioe) {
                            phaseStats.callFailed = SystemClock.elapsedRealtime();

                            // A failed call records time to failure in callCost and the exception
                            // in callFailLog, kept apart from the per-phase connectFailLog.
                            result.callCost = (int) (phaseStats.callFailed - phaseStats.callStart);
                            // 设置callFailLog
                            result.callFailLog = "callFailed, request=" + call.request() + "\nexception=" + ioe + "\n";
                        }
                    })

                    // 设定错误重试，为false时，重试失效
                    .retryOnConnectionFailure(false)
                    // 设置call超时时间
                    .callTimeout(httpInfo.callTimeout, TimeUnit.MILLISECONDS)
                    // 设置connect超时
                    .connectTimeout(httpInfo.connectTimeout, TimeUnit.MILLISECONDS)
                    // 设置读超时
                    .readTimeout(httpInfo.readTimeout, TimeUnit.MILLISECONDS)
                    // 设置写超时
                    .writeTimeout(httpInfo.writeTimeout, TimeUnit.MILLISECONDS);

            // Each run builds a new OkHttpClient with its own connection pool, so timings are not
            // shortened by connections left open by an earlier probe.
            OkHttpClient client = builder.build();

            // 设置请求cache为只从网络加载，
            Request.Builder newBuilder = new Request.Builder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .url(httpInfo.request.url);

            // 设置Header
            if (httpInfo.request.headers != null) {
                // Headers are added rather than set, so repeated keys in the request list are all
                // sent.
                for (HttpHeader header : httpInfo.request.headers) {
                    newBuilder.addHeader(header.key, header.value);
                }
            }

            // MediaType.parse yields null for an unparsable string and any exception here is
            // ignored, so mediaType may stay null and a POST is then sent without a content type.
            MediaType mediaType = null;
            try {
                mediaType = MediaType.parse(httpInfo.request.body.contentType);
            } catch (Exception ignore) {
            }

            // 设置请求的类型
            switch (httpInfo.request.method) {
                // Only POST carries bodyContent; every method other than POST and HEAD is sent as
                // GET.
                case POST:
                    newBuilder.post(RequestBody.create(mediaType, httpInfo.request.body.bodyContent));
                    break;
                case HEAD:
                    newBuilder.head();
                    break;
                default:
                    newBuilder.get();
                    break;
            }

            // 发起请求
            final boolean[] done = new boolean[1];
            // done is a one-element array so the anonymous Callback can set it; it is written and
            // read only while holding result's monitor.
            client.newCall(newBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // callCost is 0 only if neither callEnd nor callFailed has run yet, in which
                    // case it is taken as the time since result.callStart.
                    if (result.callCost == 0) {
                        // 不区分取消和超时
                        result.callCost = (int) (SystemClock.elapsedRealtime() - result.callStart);
                    }
                    // The exception text goes to requestFailLog, separate from callFailLog written
                    // by the listener.
                    result.requestFailLog = "onFailure, request=" + call.request() + "\nexception=" + e + "\n";

                    // Setting done and calling notifyAll under the same lock the waiter holds
                    // means the wakeup cannot be lost, even if the callback finishes before wait
                    // begins.
                    synchronized (result) {
                        done[0] = true;
                        result.notifyAll();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response copied here is the final one after any redirects and goes into
                    // result.response, separate from the per-phase copies.
                    try {
                        if (result.callCost == 0) {
                            // 不区分取消和超时
                            result.callCost = (int) (SystemClock.elapsedRealtime() - result.callStart);
                        }

                        // status
                        result.response.status.code = response.code();
                        result.response.status.message = response.message();

                        // header
                        result.response.headers = HttpHeader.parseHeaders(response.headers());

                        // body
                        if (httpInfo.request.method != HttpMethod.HEAD) {
                            // A HEAD response carries no body, so its body stays empty. For other
                            // methods a body over bodyLengthLimit throws IOException, either from
                            // the declared length check in parseBody or from the interceptor's
                            // counting source.
                            HttpBody.parseBody(result.response.body, response.body(), httpInfo.request.bodyLengthLimit, httpInfo.request.discardBodyContent);
                        }
                    } catch (IOException e) {
                        // body超过长度限制时，读取会抛出IOException到此处
                        result.requestFailLog = "onResponse, request=" + call.request() + "\nexception=" + e + "\n";
                    }
                    // Reached on both the success and the IOException path, so the waiting thread
                    // is released either way.
                    synchronized (result) {
                        done[0] = true;
                        result.notifyAll();
                    }
                }
            });

            // 阻塞等待
            synchronized (result) {
                // The loop rechecks done to ride out spurious wakeups; an interrupt ends the wait
                // and run returns whatever the callbacks have filled so far.
                try {
                    while (!done[0]) result.wait();
                } catch (InterruptedException ignore) {
                }
            }
        } catch (Exception e) {
            // Only exceptions from the synchronous setup reach here; failures during the call
            // itself arrive through onFailure instead.
            result.requestFailLog = "onException, exception=" + e + "\n";
        }

        return result;
    }
}
