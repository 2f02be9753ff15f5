/*
 * Picks the skin file to load; SkinManager treats null as having no external file.
 */
package com.teltatra.sdk.allin.plugin.skin_base.strategy;

import android.content.Context;

import java.io.File;

/**
 * 皮肤加载策略
 */
public interface ILoadStrategy {
    File preferSkinFile(Context context);
}
