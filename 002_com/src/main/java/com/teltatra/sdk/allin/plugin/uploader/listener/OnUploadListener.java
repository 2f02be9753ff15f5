package com.teltatra.sdk.allin.plugin.uploader.listener;

import java.util.Map;

/**
 * Receives upload progress and the final result; every call carries the id of the task it belongs
 * to.
 */
public interface OnUploadListener {
    /**
     * 返回上传进度
     *
     * @param progress
     */
    void onProgress(String taskId, double progress);

    /**
     * 返回完成上传结果
     *
     * @param success 结果码
     * @param errMsg  失败msg
     * @param uploadResult 上传结果
     */
    void onComplete(String taskId, int success, String errMsg, Map<String, Object> uploadResult);

}
