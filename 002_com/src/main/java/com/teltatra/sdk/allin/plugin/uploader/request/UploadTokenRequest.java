/*
 * Declares the two GET requests that fetch an upload token for a file, one for callers without a
 * login session and one for logged-in callers. Both take the host separately and send the file
 * path and size as the file_path and file_size parameters.
 */
package com.teltatra.sdk.allin.plugin.uploader.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * The two methods differ only in request path, and each returns a describer typed to a JSONObject
 * response.
 */
public interface UploadTokenRequest {

    /**
     * 非登录态请求uploadToken
     *
     * @param host     域名
     * @param filePath 文件路径
     * @param fileSize 文件大小
     */
    @GET(path = "/file/upload/not-login-upload-token")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestNotUploadToken(
            @HostParam String host,
            @Param("file_path") String filePath,
            @Param("file_size") long fileSize
    );

    /**
     * 请求uploadToken
     *
     * @param host     域名
     * @param filePath 文件路径
     * @param fileSize 文件大小
     */
    @GET(path = "/file/upload/upload-token")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUploadToken(
            @HostParam String host,
            @Param("file_path") String filePath,
            @Param("file_size") long fileSize
    );

}
