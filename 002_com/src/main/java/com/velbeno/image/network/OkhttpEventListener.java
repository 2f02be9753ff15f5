/*
 * Records timing and response details for one HTTP call into the shared NetworkRequestInfo passed
 * in at construction. The OkHttp lifecycle callbacks each stamp SystemClock.elapsedRealtime() and
 * turn it into a cost by subtracting a stamp saved by an earlier callback, so they depend on
 * OkHttp firing start events before their matching end events. maybeUpdateStartTime and
 * mNetworkStarted record the queue cost only once, as the gap from call start to the first network
 * phase. When Cronet metrics arrive, onCronetMetrics overwrites the phase fields with Cronet
 * timestamps and recomputes the queue cost. callEnd and callFailed then fill in the total cost,
 * release cost and status.
 */
package com.velbeno.image.network;

import aegon.chrome.net.RequestFinishedInfo;

import android.os.SystemClock;

import com.kuaishou.aegon.okhttp.CronetMetricsListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpEventListener extends EventListener implements CronetMetricsListener {

    private static final String HEADER_KS_REQUEST_ID = "X-Ks-Request-ID";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String S_UNKNOWN = "unknown";

    private final NetworkRequestInfo mRequestInfo;
    private boolean mNetworkStarted;

    public OkhttpEventListener(NetworkRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    @Override
    public void callStart(Call call) {
        mRequestInfo.mUrl = call.request().url().url().toString();
        // Baseline for both the queue cost and the total network cost computed in callEnd or
        // callFailed.
        mRequestInfo.mCallStart = now();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        mRequestInfo.mDnsStart = now();
        // Whichever of dnsStart, connectStart or requestHeadersStart fires first fixes the queue
        // cost, e.g. call start 1000 and DNS start 1030 give a queue cost of 30 ms.
        maybeUpdateStartTime(now());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Valid only because dnsStart stamped mDnsStart earlier in the same call.
        mRequestInfo.mDnsCost = now() - mRequestInfo.mDnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        mRequestInfo.mConnectStart = android.os.SystemClock.elapsedRealtime();
        // The IP is stored at connect start and again at connect end; onCronetMetrics only fills
        // it from socket info while it is still null or empty.
        mRequestInfo.mRemoteIp = inetSocketAddress.getAddress().getHostAddress();
        maybeUpdateStartTime(now());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        mRequestInfo.mRemoteIp = inetSocketAddress.getAddress().getHostAddress();
        mRequestInfo.mConnectCost = android.os.SystemClock.elapsedRealtime() - mRequestInfo.mConnectStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        mRequestInfo.mRequestStart = android.os.SystemClock.elapsedRealtime();
        maybeUpdateStartTime(now());
    }

    @Override
    public void requestHeadersEnd(Call call, Request headerRequest) {
        long reqEnd = android.os.SystemClock.elapsedRealtime();
        mRequestInfo.mRequestCost = reqEnd - mRequestInfo.mRequestStart;
        mRequestInfo.mRequestEnd = reqEnd;
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        long reqEnd = android.os.SystemClock.elapsedRealtime();
        // For requests with a body this overwrites the value from requestHeadersEnd, so both cost
        // and end then cover headers plus body.
        mRequestInfo.mRequestCost = reqEnd - mRequestInfo.mRequestStart;
        mRequestInfo.mRequestEnd = reqEnd;
    }

    @Override
    public void responseHeadersStart(Call call) {
        long rspStart = android.os.SystemClock.elapsedRealtime();
        mRequestInfo.mResponseStart = rspStart;
        // Time spent waiting for the server, e.g. request end 1200 and response start 1350 give
        // 150 ms.
        mRequestInfo.mWaitingResponseCost = rspStart - mRequestInfo.mRequestEnd;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        mRequestInfo.mReceivedSize = byteCount;
        // Overwrites the headers-only cost from responseHeadersEnd, so the final value spans from
        // response start to the end of the body.
        mRequestInfo.mResponseCost = now() - mRequestInfo.mResponseStart;
        mRequestInfo.mResponseEnd = now();
    }

    @Override
    public void callEnd(Call call) {
        final long end = now();
        mRequestInfo.mCallEnd = end;

        // mResponseEnd is positive only if responseBodyEnd ran; otherwise the release cost keeps
        // whatever value it had.
        if (mRequestInfo.mResponseEnd > 0) {
            mRequestInfo.mReleaseCost = end - mRequestInfo.mResponseEnd;
        }

        mRequestInfo.mNetworkCost = end - mRequestInfo.mCallStart;

        // Status 0 marks a completed call and 1 a failed one, both turned into text by the same
        // utility.
        mRequestInfo.mStatus = ImageNetworkUtils.networkStatusToString(0);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        final long end = now();
        mRequestInfo.mCallEnd = end;

        if (mRequestInfo.mResponseEnd > 0) {
            mRequestInfo.mReleaseCost = end - mRequestInfo.mResponseEnd;
        }

        mRequestInfo.mNetworkCost = end - mRequestInfo.mCallStart;
        mRequestInfo.mStatus = ImageNetworkUtils.networkStatusToString(1);
        // The exception message may be null, so mErrorMessage can end up null on failure.
        mRequestInfo.mErrorMessage = ioe.getMessage();
    }

    private static long now() {
        return android.os.SystemClock.elapsedRealtime();
    }

    private void maybeUpdateStartTime(long nowTime) {
        // The flag makes later phase starts leave the queue cost untouched until onCronetMetrics
        // clears it.
        if (!mNetworkStarted) {
            mNetworkStarted = true;
            mRequestInfo.mQueueCost = nowTime - mRequestInfo.mCallStart;
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        mRequestInfo.mHttpCode = response.code();
        mRequestInfo.mResponseCost = android.os.SystemClock.elapsedRealtime() - mRequestInfo.mResponseStart;
        mRequestInfo.mProtocol = response.protocol().toString();

        // Falls back to "unknown" when the response lacks the request id header.
        mRequestInfo.mRequestId = response.header(HEADER_KS_REQUEST_ID, S_UNKNOWN);

        // 根据 Content-Type 设置 mimeType
        String contentType = response.header(HEADER_CONTENT_TYPE);
        // A missing or unparsable Content-Type leaves both content type fields as they were.
        if (contentType != null) {
            MediaType mediaType = MediaType.parse(contentType);
            if (mediaType != null) {
                mRequestInfo.mContentType = mediaType.type();
                mRequestInfo.mContentSubType = mediaType.subtype();
            }
        }
    }

    @Override
    public void onCronetMetrics(Call call,
                                RequestFinishedInfo.Metrics cronetMetrics,
                                String cronetSocketInfo) {
        // Without a request start there is no baseline, so all values recorded by the OkHttp
        // callbacks stay as they are.
        if (cronetMetrics.getRequestStart() == null) {
            return;
        }
        // 计算一个基线，其他时间均使用此时间来计算相对时间
        long base = cronetMetrics.getRequestStart().getTime();
        // Clearing the flag lets the first Cronet phase below recompute the queue cost on the
        // call-start clock.
        mNetworkStarted = false;

        if (cronetMetrics.getDnsStart() != null) {
            mRequestInfo.mDnsStart = cronetMetrics.getDnsStart().getTime();
            // Moves the Cronet time onto the elapsedRealtime clock by adding its offset from base
            // to mCallStart, e.g. call start 5000 and DNS start base + 20 give 5020, so the queue
            // cost is 20.
            long startTime = mRequestInfo.mCallStart + mRequestInfo.mDnsStart - base;
            maybeUpdateStartTime(startTime);
        }

        if (cronetMetrics.getDnsEnd() != null) {
            // Start and end both come from Cronet, so the difference uses one clock.
            mRequestInfo.mDnsCost = cronetMetrics.getDnsEnd().getTime() - mRequestInfo.mDnsStart;
        }

        if (cronetMetrics.getConnectStart() != null) {
            mRequestInfo.mConnectStart = cronetMetrics.getConnectStart().getTime();
            long startTime = mRequestInfo.mCallStart + mRequestInfo.mConnectStart - base;
            maybeUpdateStartTime(startTime);
        }

        if (cronetMetrics.getConnectEnd() != null) {
            mRequestInfo.mConnectCost = cronetMetrics.getConnectEnd().getTime() - mRequestInfo.mConnectStart;
        }

        if (cronetMetrics.getSendingStart() != null) {
            mRequestInfo.mRequestStart = cronetMetrics.getSendingStart().getTime();
            long startTime = mRequestInfo.mCallStart + mRequestInfo.mRequestStart - base;
            maybeUpdateStartTime(startTime);
        }

        if (cronetMetrics.getSendingEnd() != null) {
            mRequestInfo.mRequestEnd = cronetMetrics.getSendingEnd().getTime();
            mRequestInfo.mRequestCost = mRequestInfo.mRequestEnd - mRequestInfo.mRequestStart;
        }

        if (cronetMetrics.getResponseStart() != null) {
            mRequestInfo.mResponseStart = cronetMetrics.getResponseStart().getTime();
            // Like the OkHttp path, this measures from the end of sending to the first response
            // byte.
            mRequestInfo.mWaitingResponseCost = mRequestInfo.mResponseStart - mRequestInfo.mRequestEnd;
        }

        // The response cost is only set when some response start was recorded, by Cronet or by
        // responseHeadersStart.
        if (cronetMetrics.getRequestEnd() != null && mRequestInfo.mResponseStart > 0) {
            mRequestInfo.mResponseCost = cronetMetrics.getRequestEnd().getTime() - mRequestInfo.mResponseStart;
        }

        if (cronetMetrics.getReceivedByteCount() != null) {
            mRequestInfo.mReceivedSize = cronetMetrics.getReceivedByteCount();
        }

        // Socket info is parsed only when OkHttp supplied no IP; a JSON error or a missing key is
        // printed and leaves the IP unchanged.
        if (mRequestInfo.mRemoteIp == null || mRequestInfo.mRemoteIp.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(cronetSocketInfo);
                mRequestInfo.mRemoteIp = jsonObject.getString("remote_ip");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
