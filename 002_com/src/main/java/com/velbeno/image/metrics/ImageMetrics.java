/*
 * Gson model of one image load's report, split into business info, status, image meta, network,
 * cache and system sections under snake_case keys. Every section, text and array starts non-null.
 * Because Gson drops null fields, this initialisation keeps every section and key present in a
 * serialized report, with empty texts and zero numbers where nothing was filled.
 */
package com.velbeno.image.metrics;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Metrics of one image load, reported as JSON.
 */
public class ImageMetrics {
    @SerializedName("bs_info")
    public BsInfo mBsInfo = new BsInfo();
    /**
     * Free-form JSON that callers add properties to directly.
     */
    @SerializedName("extra_message")
    public JsonObject mExtraMessage = new JsonObject();
    @SerializedName("stat")
    public Stat mStat = new Stat();
    @SerializedName("meta")
    public Meta mMeta = new Meta();
    @SerializedName("network")
    public Network mNetwork = new Network();
    @SerializedName("cache")
    public Cache mCache = new Cache();
    @SerializedName("sys_prof")
    public SysProf mSysProf = new SysProf();

    public static class BsInfo {
        @SerializedName("biz_ft")
        public String mBizFt = "";
        /**
         * KwaiImageCallerContext.getBizExtra returns null when there are no extras. Storing that
         * here would drop biz_extra from the report instead of leaving it empty.
         */
        @SerializedName("biz_extra")
        public String mBizExtra = "";
        @SerializedName("biz_type")
        public String mBizType = "";
        @SerializedName("image_source")
        public String mImageSource = "";
    }

    public static class Stat {
        /**
         * Stat and Network both use the key status, but in different sections, so the two do not
         * clash.
         */
        @SerializedName("status")
        public String mStatus = "";
        @SerializedName("error_message")
        public String mErrorMessage = "";
    }

    public static class Meta {
        @SerializedName("format")
        public String mFormat = "";
        @SerializedName("size")
        public int mSize;
        @SerializedName("width")
        public int mWidth;
        @SerializedName("height")
        public int mHeight;
    }

    public static class Network {
        @SerializedName("status")
        public String mStatus = "";
        @SerializedName("url")
        public String mUrl = "";
        @SerializedName("server_ip")
        public String mServerIp = "";
        @SerializedName("host")
        public String mHost = "";
        @SerializedName("http_code")
        public int mHttpCode;
        /**
         * Starts as an empty array, written as [], so a load with no network requests still
         * reports the key. Each element holds one request's details.
         */
        @SerializedName("request_infos")
        public RequestInfo[] mRequestInfos = new RequestInfo[0];

        public static class RequestInfo {
            @SerializedName("status")
            public String mStatus = "";
            @SerializedName("url")
            public String mUrl = "";
            @SerializedName("server_ip")
            public String mServerIp = "";
            @SerializedName("protocol")
            public String mProtocol = "";
            @SerializedName("http_code")
            public int mHttpCode;
            @SerializedName("received_bytes")
            public long mReceivedBytes;
            @SerializedName("cost")
            public long mCost;
            @SerializedName("dns_cost")
            public long mDnsCost;
            @SerializedName("connect_cost")
            public long mConnectCost;
            @SerializedName("error_message")
            public String mErrorMessage = "";
            @SerializedName("waiting_response_cost")
            public long mWaitingResponseCost;
            @SerializedName("response_cost")
            public long mResponseCost;
        }
    }

    public static class Cache {
        @SerializedName("decoded_mem_cached_count")
        public int mDecodedMemCachedCount;
        @SerializedName("decoded_mem_cached_size")
        public int mDecodedMemCachedSize;
        @SerializedName("encoded_mem_cached_count")
        public int mEncodedMemCachedCount;
        @SerializedName("encoded_mem_cached_size")
        public int mEncodedMemCachedSize;
        /**
         * Disk values are longs, while the memory cache counts and sizes above are ints.
         */
        @SerializedName("disk_cached_count")
        public long mDiskCachedCount;
        @SerializedName("disk_cached_size")
        public long mDiskCachedSize;
    }

    public static class SysProf {
        /**
         * isInBackground lacks the m prefix but still maps to is_in_background through its
         * annotation.
         */
        @SerializedName("is_in_background")
        public boolean isInBackground;
        @SerializedName("mem_usage")
        public float mMemUsage;
    }
}
