/*
 * Contract for one share platform plugin. SharePlatformManager instantiates implementations
 * reflectively, keys them by getPlatformType and calls init on each, while share performs the
 * actual share.
 */
package com.teltatra.sdk.allin.plugin.share.internal.platform;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;

import java.util.Map;

public interface IShare extends IBaseInterface {
    void init(Context context);

    int getPlatformType();

    void share(Context context, ShareInfo info, Map<String, Object> data);

    boolean isSupportPlatform(Context context, Map<String, Object> data);
}
