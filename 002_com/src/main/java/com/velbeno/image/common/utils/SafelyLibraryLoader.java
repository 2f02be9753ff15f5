package com.velbeno.image.common.utils;

import android.content.Context;
import android.os.Build;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

import java.util.Locale;

/**
 * @describe 安全加载so库
 */
public class SafelyLibraryLoader {

    public static void loadLibrary(String libraryName, Context context) {
        // A failed lookup gives version 0, passed on as "0".
        int versionCode = AppUtils.getVersionCode(context);
        String versionStr = String.valueOf(versionCode);
        loadLibrary(libraryName, context, versionStr);
    }

    public static void loadLibrary(String libraryName, Context context, String version) {
        // A null logger means ReLinker logs nothing.
        ReLinkerInstance instance = ReLinker.log(null);
        // Below Android 6.0 (except gionee devices): force a fresh extraction and ignore the version.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                !Build.MANUFACTURER.toLowerCase(Locale.US).contains("gionee")){
            instance.force();
            version = null;
        }
        // Below Android 4.3: load dependent libraries recursively as well.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            instance.recursively();
        }
        // On the older devices matched above, version is null here.
        instance.loadLibrary(context, libraryName, version);
    }
}
