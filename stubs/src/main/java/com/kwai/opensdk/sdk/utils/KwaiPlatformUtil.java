// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class KwaiPlatformUtil {

    /**
     * The platforms of the list whose app is installed ("kwai_app", "nebula_app").
     */
    public static ArrayList<String> validateAppInstalled(Context context, String[] platforms) {
        ArrayList<String> installed = new ArrayList<>();
        if (context == null || platforms == null) {
            return installed;
        }
        for (String platform : platforms) {
            String pkg = "kwai_app".equals(platform) ? "com.smile.gifmaker"
                    : "nebula_app".equals(platform) ? "com.kuaishou.nebula" : null;
            if (pkg == null) {
                continue;
            }
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                installed.add(platform);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    /**
     * The installed platforms of the list that take open API requests (all of them here).
     */
    public static ArrayList<String> matchSupportAPI(Context context, ArrayList<String> platforms) {
        return platforms == null ? new ArrayList<>() : new ArrayList<>(platforms);
    }
}
