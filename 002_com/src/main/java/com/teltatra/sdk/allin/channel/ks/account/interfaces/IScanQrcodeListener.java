package com.teltatra.sdk.allin.channel.ks.account.interfaces;

/**
 * One callback carries both outcomes; the result code tells them apart.
 */
public interface IScanQrcodeListener {
    /**
     *  result: 结果码
     *  errorMsg: 失败具体原因
     */
    void onResult(int result, String errorMsg);
}
