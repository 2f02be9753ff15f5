/*
 * Shared settings for the skin loader: the log tag, key-value store name and key, folders for
 * built-in, downloaded, asset-bundled and cached skin packages, and the default skin-selection
 * strategy and resource-name matching rules.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.common;

import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;
import com.teltatra.sdk.allin.plugin.skin_base.strategy.LoadStrategy;
import com.teltatra.sdk.allin.plugin.skin_loader.rules.KeepNameRule;
import com.teltatra.sdk.allin.plugin.skin_loader.rules.SuffixRule;
import com.teltatra.sdk.allin.plugin.skin_loader.strategy.CreateTimeStrategy;

import java.util.HashSet;
import java.util.Set;

public class Constants {
    // date structure : "skinName-skinVersion-createTime"
    //  skinName: any
    //  skinVersion: any
    //  createTime: digits only, compared as an integer
    //  example: "Street_skin_primary-V10-20250808"

    public static final String TAG = "SkinLoader";

    public static final String KV_FILE_NAME = "allin_skin";
    public static final String KEY_ENABLE = "enable";

    public static final String SKIN_EXTERNAL_BUILTIN_PATH = ".AllInSdk/skins/builtin/";
    public static final String SKIN_EXTERNAL_DOWNLOAD_PATH = ".AllInSdk/skins/download/";
    public static final String SKIN_ASSETS_CACHE_PATH = "allinsdk/skins";
    /**
     * Root folder that CreateTimeStrategy scans, resolved under app-specific storage by
     * SkinUtils.getSkinDir.
     */
    public static final String SKIN_CACHE_ROOT_PATH = ".AllInSdk/skins";
    public static final String SKIN_NAME_REMOTE = "_skin_primary";

    /**
     * By default the skin whose name has the largest third dash-separated segment wins.
     */
    public static final LoadStrategy sDefaultLoadStrategy = new CreateTimeStrategy();

    /**
     * SuffixRule puts "_" before its tag, so with this tag "bg" maps to "bg__skin_primary", with
     * two underscores. KeepNameRule keeps "bg" unchanged.
     */
    public static final Set<MatchRule> sDefaultMatchRuleSet = new HashSet<MatchRule>() {{
        add(new SuffixRule(SKIN_NAME_REMOTE));
        add(new KeepNameRule());
    }};
}
