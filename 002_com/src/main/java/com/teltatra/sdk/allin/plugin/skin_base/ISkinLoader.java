package com.teltatra.sdk.allin.plugin.skin_base;

import android.content.Context;

/**
 * Loads a skin package and resolves resource ids against it, falling back to the host package.
 */
public interface ISkinLoader {
    /**
     * 加载皮肤
     *
     * @param context
     * @param skinConfig
     */
    void loadSkin(Context context, SkinConfig skinConfig);

    /**
     * 获取皮肤包中指定资源的{@code identifier}，如果未加载皮肤包，或者没有查到相应的identifier，返回的identifier和原包中的一样。
     *
     * @param context
     * @param name
     * @param defType
     * @return
     */
    int getIdentifier(Context context, String name, String defType);
}
