/*
 * Process-wide singleton that loads an external skin package and resolves resource identifiers
 * against it. loadSkin(context, config) first checks a persisted enable flag, then merges the
 * config over the defaults from Constants. It then selects and loads a skin file inside a task
 * handed to ThreadUtil, and registers an activity-creation listener. The task compares date
 * numbers parsed from the preferred external file name and from the bundled assets file name, and
 * copies the assets file out when it is newer. It then removes other files from the skin directory
 * and builds SkinResources and a ResourceHooker. getIdentifier searches the skin package through
 * the match rules first and falls back to the app's own package.
 */
package com.teltatra.sdk.allin.plugin.skin_loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.skin_base.ISkinLoader;
import com.teltatra.sdk.allin.plugin.skin_base.SkinConfig;
import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;
import com.teltatra.sdk.allin.plugin.skin_base.strategy.LoadStrategy;
import com.teltatra.sdk.allin.plugin.skin_loader.common.Constants;
import com.teltatra.sdk.allin.plugin.skin_loader.common.ResourceHooker;
import com.teltatra.sdk.allin.plugin.skin_loader.common.SkinReport;
import com.teltatra.sdk.allin.plugin.skin_loader.entity.SkinResources;
import com.teltatra.sdk.allin.plugin.skin_loader.utils.SkinUtils;

import java.io.File;
import java.util.Set;

/**
 * 皮肤加载管理类
 */
public class SkinManager implements ISkinLoader {
    private static final String TAG = "SkinLoader";

    /**
     * The nested holder creates the instance on the first getInstance call, and class
     * initialization makes sure it is created once.
     */
    private static class Holder {
        private static final SkinManager INS = new SkinManager();
    }

    private LoadStrategy mLoadStrategy;
    private Set<MatchRule> mMatchRuleSet;

    /**
     * Set when a load starts and read at the end of a successful file load to log the time taken.
     */
    private long mStartLoadTimestamp;
    /**
     * mResourceHooker stays null until a skin loads successfully. mSkinResources is assigned
     * before validation, so after a failed load it can hold an empty package name, which
     * getIdentifier checks for.
     */
    private ResourceHooker mResourceHooker;
    private SkinResources mSkinResources;

    private SkinManager() {
        mLoadStrategy = Constants.sDefaultLoadStrategy;
        mMatchRuleSet = Constants.sDefaultMatchRuleSet;
    }

    public static SkinManager getInstance() {
        return SkinManager.Holder.INS;
    }

    @Override
    public void loadSkin(Context context, SkinConfig skinConfig) {
        // When disabled, nothing is parsed, loaded or registered. The flag is true when it has
        // never been stored.
        if (!isEnable()) {
            Flog.d(TAG, "dynamic skin has been disabled.");
            return;
        }

        parseSkinConfig(skinConfig);
        // File selection and loading run inside the Runnable handed to ThreadUtil, not in this
        // method body.
        loadSkin(context);
        // The listener hooks newly created activities only once mResourceHooker exists. Activities
        // created earlier get hooked in getIdentifier when they are passed in as the context.
        registerActivityLifecycleCallback();
    }

    private boolean isEnable() {
        boolean enable = MMKVUtils.getBoolean("allin_skin", "enable", true);
        Flog.d(TAG, "enable: " + enable);
        return enable;
    }

    /**
     * 开启/禁用换肤功能
     *
     * @param enable
     */
    public void enableSkin(boolean enable) {
        // The stored flag is read by isEnable, so the change applies on the next loadSkin call.
        MMKVUtils.putBoolean("allin_skin", "enable", enable);
    }

    private void parseSkinConfig(SkinConfig skinConfig) {
        if (null != skinConfig) {
            LoadStrategy tempLoadStrategy = skinConfig.getLoadStrategy();
            if (null != tempLoadStrategy) {
                this.mLoadStrategy = tempLoadStrategy;
            }
            Set<MatchRule> tempMatchRuleSet = skinConfig.getMatchRuleSet();
            // Values are not reset between calls. An absent or empty value keeps whatever was set
            // before, which is initially the Constants default.
            if (null != tempMatchRuleSet && !tempMatchRuleSet.isEmpty()) {
                this.mMatchRuleSet = tempMatchRuleSet;
            }
        } else {
            Flog.d(TAG, "skin config is null");
        }
    }

    private void registerActivityLifecycleCallback() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onCreate(Activity activity, Bundle bundle) {
                super.onCreate(activity, bundle);
                if (null != mResourceHooker) {
                    mResourceHooker.hookActivityResources(activity);
                }
            }
        });
    }

    private void loadSkin(final Context context) {
        mStartLoadTimestamp = System.currentTimeMillis();

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                File externalSkinFile = mLoadStrategy.preferSkinFile(context);
                // -1 marks "no external file", so any assets timestamp above -1 can win the
                // comparison below.
                long externalTimestamp = -1;
                if (null != externalSkinFile) {
                    externalTimestamp = SkinUtils.parseDateIntFromFileName(externalSkinFile.getName());
                }

                String skinAssetsPath = SkinUtils.findSkinFileFromAssets(context, "allinsdk/skins");
                Flog.d(TAG, "skinAssetsPath: " + skinAssetsPath);

                String skinFileName = "";
                long assetsTimestamp = 0;
                if (!TextUtils.isEmpty(skinAssetsPath)) {
                    // The +1 skips the slash. If there is no slash, lastIndexOf gives -1 and the
                    // whole path is used. The guard rejects a path that ends in "/", which would
                    // give an empty name.
                    int lastIndexOfSlash = skinAssetsPath.lastIndexOf("/") + 1;
                    if (lastIndexOfSlash < skinAssetsPath.length()) {
                        skinFileName = skinAssetsPath.substring(lastIndexOfSlash);
                        assetsTimestamp = SkinUtils.parseDateIntFromFileName(skinFileName);
                    }
                }
                Flog.d(TAG, "skinFileName: " + skinFileName
                        + ", externalTimestamp: " + externalTimestamp
                        + ", assetsTimestamp: " + assetsTimestamp);

                // Example: an external timestamp of 100 and an assets timestamp of 200 copy the
                // assets file, while equal timestamps keep the external file. With no assets file,
                // skinFileName stays empty and the else branch runs.
                if (externalTimestamp < assetsTimestamp && !TextUtils.isEmpty(skinFileName)) {
                    Flog.d(TAG, "copy assets skin file to external");
                    String outFilePath = SkinUtils.getSkinDir(context, ".AllInSdk/skins") + "/" + skinFileName;
                    File assetsSkinFile = new File(outFilePath);
                    // If the copy fails, externalSkinFile keeps the strategy's choice. The result
                    // is reported either way.
                    boolean result = SkinUtils.copySkinFromAssets(context, skinAssetsPath, outFilePath);
                    if (result) {
                        Flog.d(TAG, "use assetsSkinFile: " + skinFileName);
                        externalSkinFile = assetsSkinFile;
                    }
                    SkinReport.reportCopyFromAssetsResult(result);
                } else {
                    Flog.d(TAG, "use externalSkinFile");
                }
                // Deletes every entry in the skin directory whose name differs from the chosen
                // file's name, ignoring case. Deletion results are ignored.
                if (null != externalSkinFile) {
                    String skinDirPath = SkinUtils.getSkinDir(context, ".AllInSdk/skins");
                    File skinDir = new File(skinDirPath);
                    File[] files = skinDir.listFiles();
                    if (null != files) {
                        for (File file : files) {
                            if (!file.getName().equalsIgnoreCase(externalSkinFile.getName())) {
                                file.delete();
                            }
                        }
                    }
                }

                // A null file here only logs and returns.
                loadSkin(context, externalSkinFile);
            }
        });
    }

    /**
     * 加载皮肤包
     *
     * @param context
     * @param skinFile
     */
    public void loadSkin(Context context, File skinFile) {
        if (null == skinFile) {
            Flog.d(TAG, "skin file is null");
            return;
        }
        // Built before the existence check, so even a failed load replaces the previous
        // SkinResources.
        mSkinResources = new SkinResources(context, skinFile.getAbsolutePath());
        if (!skinFile.exists() || TextUtils.isEmpty(mSkinResources.getSkinFilePath())) {
            Flog.d(TAG, "skin file no found");
            SkinReport.reportLoadResult(false, "skin file no found");
            return;
        }

        // A skin without a package name is reported as invalid, and no new hooker is created.
        if (TextUtils.isEmpty(mSkinResources.getSkinPkgName())) {
            Flog.d(TAG, "skin file is invalid");
            SkinReport.reportLoadResult(false, "skin file is invalid");
            return;
        }
        // From here on, both the lifecycle listener and getIdentifier hook activity resources.
        mResourceHooker = new ResourceHooker(mSkinResources.getSkinFilePath());
        SkinReport.reportLoadResult(true, "");

        Flog.d(TAG, "timeCost: " + (System.currentTimeMillis() - mStartLoadTimestamp));
    }

    @Override
    public int getIdentifier(Context context, String name, String defType) {
        // Hooks the calling activity on every lookup, which covers activities created before the
        // load finished.
        if (null != mResourceHooker && context instanceof Activity) {
            mResourceHooker.hookActivityResources((Activity) context);
        }

        String skinPkgName = "";
        if (null != mSkinResources) {
            skinPkgName = mSkinResources.getSkinPkgName();
        }

        // 0 is the "not found" value of Resources.getIdentifier, so it marks a miss in both steps.
        int id = 0;
        if (!TextUtils.isEmpty(skinPkgName)) {
            try {
                // An exception from the skin lookup is logged, and id stays 0, so the app package
                // is tried next.
                id = getIdentifier(context, name, defType, skinPkgName);
            } catch (Exception e) {
                Flog.e(TAG, "getIdentifier from skin failed, name: " + name + ", defType: " + defType, e);
            }
        }
        if (id == 0) {
            id = getIdentifier(context, name, defType, context.getPackageName());
        }
        return id;
    }

    /**
     * 获取{@link Resources}中的资源id
     *
     * @param context
     * @param name
     * @param defType
     * @param packageName
     * @return
     */
    private int getIdentifier(Context context, String name, String defType, String packageName) {
        Resources resources = context.getResources();
        // Rules are tried in the set's iteration order, null rules are skipped, and the first
        // non-zero id wins. An empty set returns 0.
        for (MatchRule rule : mMatchRuleSet) {
            if (null == rule) {
                continue;
            }
            int id = resources.getIdentifier(rule.getTargetResourceEntryName(context, name), defType, packageName);
            if (0 != id) {
                return id;
            }
        }
        return 0;
    }
}
