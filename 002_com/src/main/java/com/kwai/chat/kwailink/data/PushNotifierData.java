/*
 * Parses pushed JSON text into an action and its extra string. Both stay empty on null or
 * malformed input, so the getters never return null.
 */
package com.kwai.chat.kwailink.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice pushed by the server: a JSON object with an "action" and its "extra" data. The
 * action "uploadLog" asks the app to upload its logs.
 */
public class PushNotifierData {

    public static final String ACTION_UPLOAD_LOG = "uploadLog";

    private String mAction = "";
    private String mExtraData = "";

    public PushNotifierData(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString gives an empty string for a missing key, so JSON without an action is
            // simply not an upload-log notice.
            mAction = object.optString("action");
            mExtraData = object.optString("extra");
        } catch (JSONException e) {
            // not a notice: no action
        }
    }

    public boolean isUploadLogAction() {
        return ACTION_UPLOAD_LOG.equals(mAction);
    }

    public String getAction() {
        return mAction;
    }

    public String getExtraData() {
        return mExtraData;
    }
}
