/*
 * Callback that receives a block task's result as a JSONObject.
 */
package com.teltatra.sdk.allin.core.wrapper.block;

import org.json.JSONObject;

public interface OnBlockTaskCompletionListener {

    void onCompletion(JSONObject jsonObject);
}
