/*
 * Load strategy that picks the skin file with the largest numeric create-time segment from the
 * skin cache folder. The constructor installs a PriorityMode whose comparator sorts file names
 * newest first. preferSkinFile resolves the folder and lets SkinUtils sort and return the first
 * regular file.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.strategy;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.skin_base.mode.PriorityMode;
import com.teltatra.sdk.allin.plugin.skin_base.strategy.LoadStrategy;
import com.teltatra.sdk.allin.plugin.skin_loader.common.Constants;
import com.teltatra.sdk.allin.plugin.skin_loader.utils.SkinUtils;

import java.io.File;
import java.util.Comparator;

/**
 * Create time priority strategy: the latest skin file
 */
public class CreateTimeStrategy extends LoadStrategy {

    private static final String TAG = "SkinLoader";

    public CreateTimeStrategy() {
        // 使用自定义的 Comparator，确保正确比较日期
        skinPreferMode = new PriorityMode(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Example: "a-V1-20250101.apk" gives 20250101 and "a-V2-20250808.apk" gives
                // 20250808, so the second sorts first. Unparsable names give 0 and sink to the
                // end, and ties keep listing order because Collections.sort is stable.
                long date1 = SkinUtils.parseDateIntFromFileName(o1);
                long date2 = SkinUtils.parseDateIntFromFileName(o2);
                // 降序排列（日期大的在前面）
                return Long.compare(date2, date1);
            }
        });
    }

    @Override
    public File preferSkinFile(Context context) {
        // getSkinDir creates the folder if it is missing, so an empty folder yields no file rather
        // than an error.
        String skinDir = SkinUtils.getSkinDir(context, Constants.SKIN_CACHE_ROOT_PATH);
        File skinFile = SkinUtils.findSkinFileFromExternalStorage(
                skinDir,
                skinPreferMode);

        // A null result or a path that no longer exists both yield null.
        if (skinFile != null && skinFile.exists()) {
            Flog.d(TAG, "use skin: " + skinFile.getAbsolutePath());
            return skinFile;
        } else {
            Flog.d(TAG, "skin file no found");
            return null;
        }
    }
}
