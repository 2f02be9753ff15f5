/*
 * Base type for media plugins created from configuration: a subclass receives its own config entry
 * as JSON in attachBaseContext and supplies a name and version, which the default appOnCreate and
 * init only write to the verbose log.
 */
package com.teltatra.sdk.allin.media;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

public abstract class MediaTemplate extends WrapperLifecycleTemplate {

    public abstract void attachBaseContext(Context context, String configsJSON);

    public void appOnCreate(Context context) {
        Flog.v("MediaTemplate", "appOnCreate media name:[" + getName() + "]" + ", version:[" + getVersion() + "]");
    }

    public void init() {
        Flog.v("MediaTemplate", "init media name:[" + getName() + "]" + ", version:[" + getVersion() + "]");
    }

    public abstract String getName();

    public abstract String getVersion();
}
