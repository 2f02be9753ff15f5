/*
 * Puts a skin APK's resources into the app through reflection on Android framework internals.
 * hookActivityResources adds the skin path to one activity's existing AssetManager.
 * hookAppResources first builds a new AssetManager that holds the host package path and then the
 * skin path. It wraps that AssetManager in a Resources object and swaps it into the loaded-package
 * records, the application's base context and the ResourcesManager's tracked resources. Each
 * attempt is reported through SkinReport. An empty path is the exception: it only returns.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.skin_loader.utils.Reflector;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * 资源拦截类
 */
public class ResourceHooker {

    private static final String TAG = "SkinLoader";
    // 皮肤的路径
    private final String mSkinApkPath;

    public ResourceHooker(String skinApkPath) {
        this.mSkinApkPath = skinApkPath;
    }

    /**
     * <p>方案一：Activity的Resource拦增</p>
     * <p>向mResourcesImpl中的mAssets添加皮肤路径</p>
     */
    public void hookActivityResources(Activity activity) {
        // A null or empty path returns before any reflection, and nothing is reported.
        if (TextUtils.isEmpty(mSkinApkPath)) {
            Flog.e(TAG, "hookActivityResources, mSkinApkPath cannot be empty");
            return;
        }

        boolean success = false;
        String errorMsg = "";

        // The chain reads Resources.mResourcesImpl, then its mAssets, then calls addAssetPath on
        // it. If a field or method is missing on the running Android version, the exception lands
        // in the catch, and the report still runs with success false.
        try {
            // step.1 获取ResourcesImpl
            Object mResourcesImpl = Reflector.with(activity.getResources())
                        .field("mResourcesImpl").get();

            // step.2 获取 mAssets 的值
            Object mAssets = Reflector.with(mResourcesImpl).field("mAssets").get();

            // step.3 修改 AssetManager

            Reflector.with(mAssets)
                        .method("addAssetPath", String.class).call(mSkinApkPath);
            // Set only after addAssetPath returned without throwing.
            success = true;
        } catch (Exception e) {
            errorMsg = "hook activity resources failed" + e.getMessage();
            Flog.e(TAG, errorMsg, e);
        }
        
        // 上报统计
        SkinReport.reportHookActivityResourcesResult(success, errorMsg);
    }

    /**
     * <p>方案二：全局Resource拦增</p>
     * 修改后的资源会对应用所有Activity都有影响
     */
    @Deprecated
    public boolean hookAppResources(Context context) {
        String errorMsg = "";
        
        // Like the activity path, an empty skin path returns false before either report is sent.
        if (TextUtils.isEmpty(mSkinApkPath)) {
            Flog.e(TAG, "mergeResources, mSkinApkPath cannot be empty");
            return false;
        }

        AssetManager sharedAssetManager = null;
        Resources sharedNewResources = null;

        boolean loadSuccess = false;
        boolean hookSuccess = false;

        try {
            // step.1 根据皮肤路径创建AssetManager
            sharedAssetManager = createAssetManager(context, mSkinApkPath);
            // A null result becomes an exception so the single catch handles it: loadSuccess stays
            // false, and the load report carries the message.
            if (sharedAssetManager == null) {
                throw new RuntimeException("create skin AssetManager failed");
            }

            // step.2 创建新的皮肤资源
            Resources originalResources = context.getResources();
            // The original display metrics and configuration are reused, so qualifier selection
            // such as density or locale matches the current app state.
            sharedNewResources = new Resources(
                    sharedAssetManager,
                    originalResources.getDisplayMetrics(),
                    originalResources.getConfiguration()
            );
            loadSuccess = true;
        } catch (Exception e) {
            errorMsg = "load skin failed" + e.getMessage();
            Flog.e(TAG, errorMsg, e);
        }
        
        // 上报统计
        SkinReport.reportLoadResult(loadSuccess, errorMsg);
        
        // When loading fails, only the load report is sent, and the hook phase and its report are
        // skipped.
        if (!loadSuccess) {
            return false;
        }

        // step. 3 替换系统Resources的mAssets&mResources, 使得系统API都使用新的皮肤
        try {
            replaceAppResources(context, sharedNewResources, sharedAssetManager);
            hookSuccess = true;
            errorMsg = "";
        } catch (Exception e) {
            errorMsg = "hook global resources failed" + e.getMessage();
            Flog.e(TAG, errorMsg, e);
        }
        
        // 上报统计
        SkinReport.reportHookAppResourcesResult(hookSuccess, errorMsg);
        
        // loadSuccess is always true here, so the result equals hookSuccess.
        return loadSuccess && hookSuccess;
    }

    /**
     * The host package path is added before the skin path, so one AssetManager holds both
     * packages. Any reflective failure returns null, which the caller treats as a load error.
     */
    private AssetManager createAssetManager(Context context, String skinAssetPath) {

        try {
            AssetManager assetManager = (AssetManager) Reflector.on(AssetManager.class)
                    .constructor()
                    .newInstance();

            // 先添加原始apk的资源路径
            Reflector.with(assetManager)
                    .method("addAssetPath", String.class)
                    .call(context.getPackageResourcePath());

            Reflector.with(assetManager)
                    .method("addAssetPath", String.class)
                    .call(skinAssetPath);

            return assetManager;
        } catch (Exception e) {
            Flog.e(TAG, "createAssetManager failed, e.message: " + e.getMessage(), e);
        }
        return null;
    }

    // 替换一个Application里面的所有的Resources
    private void replaceAppResources(Context context, Resources newResources, AssetManager newAssets) throws Exception {
        // step.1 替换了ActivityThread里面mPackages中的mResources
        Object currentActivityThread = Reflector.on("android.app.ActivityThread")
                .method("currentActivityThread").call();

        // An exception here, or from the ResourcesManager lookup below, propagates out of
        // replaceAppResources and makes the hook count as failed. The context and per-resource
        // swaps are only logged.
        Object mPackages = Reflector.with(currentActivityThread)
                .field("mPackages").get();

        // The values are weak references, and cleared ones are skipped rather than treated as
        // errors.
        for (Object loadedApkRef : ((ArrayMap<Object, WeakReference<Object>>)mPackages).values()) {
            Object loadedApk = ((WeakReference)loadedApkRef).get();
            if (loadedApk == null) {
                continue;
            }

            // 替换了 loadedApk.mResources
            Reflector.with(loadedApk).field("mResources").set(newResources);
        }

        // step.2 替换了ContextImpl里面的mResources
        try {
            // The application's mBase holds its base context. A failure here is logged, and the
            // ResourcesManager step still runs.
            Object appContext = Reflector.with(context.getApplicationContext())
                    .field("mBase").get();

            Reflector.with(appContext)
                    .field("mResources").set(newResources);
        } catch (Exception e) {
            Flog.e(TAG, "replace ContextImpl mResources failed, e.message: " + e.getMessage(), e);
        }

        // step.3 替换掉mResourceReferences里面的mAssets&mResources(弱引用)
        // ResourcesManager.getInstance(), hidden method in android 19+
        Object resourcesManager = Reflector.on("android.app.ResourcesManager")
                .method("getInstance").call();

        // From N on, each tracked Resources delegates to an mResourcesImpl, whose mAssets is
        // swapped. Below N, Resources holds mAssets itself, which is read from the
        // mActiveResources map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (resourcesManager != null) {
                try {
                    Collection<WeakReference<Resources>> collection =
                            (Collection<WeakReference<Resources>>)Reflector.with(resourcesManager)
                                    .field("mResourceReferences").get();

                    for (WeakReference<Resources> wr : collection) {
                        Resources resources = wr.get();
                        if (resources != null) {
                            // android.app.ResourcesManager.mResourceReferences
                            Object mResourcesImpl = Reflector.with(resources).field("mResourcesImpl").get();
                            Reflector.with(mResourcesImpl).field("mAssets").set(newAssets);
                        }
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "pre-N replace ResourcesManager mResources failed, e.message: " + e.getMessage(), e);;
                }
            }
        } else {
            // Below KitKat this branch does nothing, so only the first two steps apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resourcesManager != null) {
                // ArrayMap<?, WeakReference<Resources>> mActiveResources
                ArrayMap<Object, WeakReference<Resources>> arrayMap =
                        (ArrayMap<Object, WeakReference<Resources>>)Reflector.with(resourcesManager)
                                .field("mActiveResources").get();

                for (WeakReference<Resources> wr : arrayMap.values()) {
                    Resources resources = wr.get();
                    if (resources == null) {
                        continue;
                    }

                    // Each entry has its own try, so one failed swap does not stop the remaining
                    // entries.
                    try {
                        Reflector.with(resources)
                                .field("mAssets").set(newResources.getAssets());
                    } catch (Exception e) {
                        Flog.e(TAG, "pre-KITKAT replace ResourcesManager mResources failed, e.message: " + e.getMessage(), e);;
                    }
                }
            }
        }
    }
}
