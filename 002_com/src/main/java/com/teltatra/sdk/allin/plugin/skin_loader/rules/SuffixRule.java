package com.teltatra.sdk.allin.plugin.skin_loader.rules;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;

/**
 * suffix mode, append the tag to the old resource name: [origin_animal] -> [origin_animal_tag]
 */
public class SuffixRule extends MatchRule {

    /**
     * A null tag concatenates as the text "null", for example "icon_null".
     */
    public SuffixRule(String tag) {
        this.mTag = tag;
    }

    /**
     * With tag "dark", "icon" maps to "icon_dark".
     */
    @Override
    public String getTargetResourceEntryName(Context context, String originResourceEntryName) {
        return originResourceEntryName + "_" + mTag;
    }
}
