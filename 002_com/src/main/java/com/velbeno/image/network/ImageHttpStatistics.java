/*
 * Plain data holder that pairs a download's total byte size with a nested RequestInfo. RequestInfo
 * carries the URL, server address, HTTP result, status and error text, and the cost of each phase.
 */
package com.velbeno.image.network;

/**
 * What one image download reported for the metrics.
 */
public class ImageHttpStatistics {
    public RequestInfo mRequestInfo;
    public long mByteSize;

    public static class RequestInfo {
        public String mContentSubType;
        public String mDownloadStatus;
        public String mUrl;
        public String mRemoteIp;
        public int mHttpCode;
        public String mProtocol;
        public long mNetworkCost;
        public long mDnsCost;
        public long mConnectCost;
        public String mErrorMessage;
        public long mWaitingResponseCost;
        public long mResponseCost;
    }
}
