package com.teltatra.sdk.allin.plugin.skin_loader.rules;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;

/**
 * prefix mode, prepend the tag to the old resource name: [origin_animal] -> [tag_origin_animal]
 */
public class PrefixRule extends MatchRule {

    /**
     * A null tag concatenates as the text "null", for example "null_icon".
     */
    public PrefixRule(String tag) {
        this.mTag = tag;
    }

    /**
     * With tag "dark", "icon" maps to "dark_icon".
     */
    @Override
    public String getTargetResourceEntryName(Context context, String originResourceEntryName) {
        return mTag + "_" + originResourceEntryName;
    }
}
