/*
 * Receives the server's login check: the parsed result on success, or an error number and message.
 */
package com.dh.platform.listener;

import com.dh.platform.entities.DHPlatformLoginResult;

/**
 * 服务端登录校验结果
 */
public interface LoginResultListener {
    void onResult(DHPlatformLoginResult result);

    void onFailed(int errorNo, String errorMsg);
}
