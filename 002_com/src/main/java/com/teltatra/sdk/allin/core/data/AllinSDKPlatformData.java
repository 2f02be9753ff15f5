/*
 * Reads the "banned_init_channels" array from platform data into a list. Null JSON or a missing
 * array gives an empty list.
 */
package com.teltatra.sdk.allin.core.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Platform data answered by the block tasks of init: the channel tokens banned at init.
 */
public class AllinSDKPlatformData {
    private final List<String> bannedInitChannels = new ArrayList<>();

    public AllinSDKPlatformData(JSONObject json) {
        JSONArray banned = json == null ? null : json.optJSONArray("banned_init_channels");
        if (banned != null) {
            for (int i = 0; i < banned.length(); i++) {
                // optString gives each entry as text, so a number 5 becomes "5".
                bannedInitChannels.add(banned.optString(i));
            }
        }
    }

    public List<String> getBannedInitChannels() {
        return bannedInitChannels;
    }
}
