/*
 * Single-method result callback that every init shown here is given.
 */
package com.dh.callback;

/**
 * SDK 结果回调：requestCode 为请求类型，resultCode 0 为成功，result 为结果数据
 */
public interface IDHSDKCallback {
    void onDHSDKResult(int requestCode, int resultCode, String result);
}
