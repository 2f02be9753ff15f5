/*
 * Holds integer result codes: 1 means success, while the two others flag a network failure and a
 * data parsing failure.
 */
package com.teltatra.sdk.allin.platform.api;

/**
 * 账号中心返回错误码
 */
@Deprecated
public class PlatformApiCode {
    public static final int CODE_SUCCESS = 1;

    /**
     * 网络异常
     */
    public static final int CODE_LOGIN_HTTP_ERROR = 10001;
    /**
     * 数据解析异常
     */
    public static final int CODE_LOGIN_DATA_FORMAT_ERROR = 10002;
}
