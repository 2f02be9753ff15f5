/*
 * Receives the photo chooser outcome as status, message and JSON data.
 */
package com.teltatra.sdk.allin.internaltools.photos.interfaces;

import org.json.JSONObject;

/**
 * 获取照片回调
 */
public interface ChoosePhotosCallback {
    void onResult(int status, String msg, JSONObject data);
}
