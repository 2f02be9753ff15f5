/*
 * Mutable record filled in as one download proceeds. It holds a start stamp and a matching cost
 * for each phase (DNS, connect, request, waiting, response), plus address, HTTP code, protocol,
 * size and outcome.
 */
package com.velbeno.image.network;

/**
 * Timings and outcome of one image download; times in elapsed-realtime milliseconds.
 */
public class NetworkRequestInfo {
    public String mUrl;
    public long mCallStart;
    public long mDnsStart;
    public long mDnsCost;
    public long mConnectStart;
    public String mRemoteIp;
    public long mConnectCost;
    public long mRequestStart;
    public long mRequestCost;
    public long mRequestEnd;
    public long mResponseStart;
    public long mWaitingResponseCost;
    public long mReceivedSize;
    public long mResponseCost;
    public long mResponseEnd;
    public long mCallEnd;
    public long mReleaseCost;
    public long mNetworkCost;
    public String mStatus;
    public String mErrorMessage;
    public long mQueueCost;
    /**
     * OkHttpImageFetcher sets mHttpCode, mProtocol and the two content-type fields when the
     * response arrives. The event listener it is handed to as request tag receives the same
     * object.
     */
    public int mHttpCode;
    public String mProtocol;
    public String mRequestId;
    public String mContentType;
    public String mContentSubType;
}
