package com.teltatra.sdk.allin.plugin.skin_loader.rules;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;

/**
 * Keep the same name between old and new skin apk resource
 */
public class KeepNameRule extends MatchRule {

    /**
     * Identity mapping: "icon" stays "icon", so the skin must use the host's resource names.
     */
    @Override
    public String getTargetResourceEntryName(Context context, String originResourceEntryName) {
        return originResourceEntryName;
    }
}
