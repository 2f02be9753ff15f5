/*
 * Holds one skin loader for the process and resolves resource ids through it. loadSkin stores the
 * loader and asks it to load a skin, and getIdentifier looks up names in the loader first, then
 * falls back to the app's own resources.
 */
package com.teltatra.sdk.allin.base.allinbase.skin;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.skin_base.ISkinLoader;
import com.teltatra.sdk.allin.plugin.skin_base.SkinConfig;

public class SkinHelper {
    private static final String TAG = "SkinHelper";

    private static ISkinLoader sSkinLoader;

    public static void loadSkin(Context context, ISkinLoader skinLoader, SkinConfig skinConfig) {
        // Stored before the null check, so passing null clears any earlier loader and later
        // lookups use only app resources.
        sSkinLoader = skinLoader;

        if (sSkinLoader != null) {
            sSkinLoader.loadSkin(context, skinConfig);

        } else {
            Flog.e(TAG, "sSkinLoader is null");
        }
    }


    public static int getIdentifier(Context context, String name, String defType) {
        if (sSkinLoader != null) {
            try {
                int id = sSkinLoader.getIdentifier(context, name, defType);

                // An id of 0, or an exception from the loader, falls through to the app package
                // lookup, which itself returns 0 when the name is not found.
                if (id != 0) {
                    return id;
                }

            } catch (Exception e) {
                Flog.e(TAG, "getIdentifier failed", e);
            }
        }

        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

}
