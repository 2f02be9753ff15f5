package com.teltatra.sdk.allin.internaltools.download;

/**
 * 本地文件校验结果
 */
public interface OnCheckLocalFileListener {

    /**
     * 本地文件已存在且md5一致
     */
    void onComplete();

    /**
     * 本地文件不存在或md5不一致, 需要下载
     */
    void onStartDownload();
}
