/*
 * Holds the shared constants for launcher icon switching: the relative path of the alias-to-icon
 * JSON config, the activity-alias name suffix and icon-name prefix used to match components, and
 * the result codes passed to switch callbacks.
 */
package com.teltatra.sdk.allin.internaltools.switchicon;

import java.io.File;

public class SwitchIconConstants {
    /**
     * allinsdk/allin_teltatra_sdk_alias_list.json
     */
    public static final String FILE_ICON_ALIAS_INFO = "allinsdk" + File.separator + "allin_teltatra_sdk_alias_list.json";

    public static final String PREFIX_ACTIVITY_ALIAS = ".alias.allin.MainActivityAlias";
    public static final String PREFIX_ICON = "icon_";
    public static final String MAIN_ICON_NAME = PREFIX_ICON + "main";

    public static class Code {
        public static final int SUCCESS = 1;
        public static final int NOT_SUPPORT = 22001;
        public static final int NOT_INIT = 22002;
        public static final int INVALID_ICON_NAME = 22003;
        public static final int ICON_NOT_FOUND = 22004;
    }
}
