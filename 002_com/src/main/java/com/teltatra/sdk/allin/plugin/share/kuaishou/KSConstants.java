/*
 * Kuaishou identifiers: the two app package names granted URI read access, the platform array
 * passed to the Kuaishou SDK, and the transaction labels set on each edit request.
 */
package com.teltatra.sdk.allin.plugin.share.kuaishou;

public class KSConstants {
    public static final String PACKAGE_NAME_KUAISHOU = "com.smile.gifmaker";
    public static final String PACKAGE_NAME_KUAISHOU_LITE = "com.kuaishou.nebula";
    public static final String[] APP_ARRAY = {"kwai_app", "nebula_app"};

    public static final String MULTI_PICTURE_EDIT = "MultiPictureEdit";
    public static final String SINGLE_PICTURE_EDIT = "SinglePictureEdit";
    public static final String SINGLE_VIDEO_EDIT = "SingleVideoEdit";
}
