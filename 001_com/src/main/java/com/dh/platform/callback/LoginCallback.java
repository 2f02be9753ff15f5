/*
 * Server login check outcome: a result, or an error number and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformLoginResult;

/**
 * 服务端登录验证结果
 */
public interface LoginCallback {
    void onResult(DHPlatformLoginResult result);

    void onFailed(int errorNo, String errorMsg);
}
