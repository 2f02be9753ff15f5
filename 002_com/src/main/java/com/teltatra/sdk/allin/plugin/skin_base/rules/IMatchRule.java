/*
 * Maps a requested resource entry name to the entry name SkinManager looks up.
 */
package com.teltatra.sdk.allin.plugin.skin_base.rules;

import android.content.Context;

/**
 * 匹配规则接口
 */
public interface IMatchRule {
    String getTargetResourceEntryName(Context context, String sourceEntryName);
}
