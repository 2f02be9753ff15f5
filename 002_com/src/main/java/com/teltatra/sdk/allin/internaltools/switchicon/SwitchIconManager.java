/*
 * Switches the app's launcher icon by enabling one launcher activity (the main one or an activity
 * alias) and disabling the others through PackageManager. init() reads a JSON map of alias names
 * to icon suffixes on a background thread. On that same thread it then scans the package's
 * launcher activities to fill the icon-to-component map and detect the current icon, and mInited
 * becomes true only after both steps. switchAppIcon rejects calls until then and reports each
 * outcome through the callback it was most recently given. A single lazily created instance owns
 * all this state.
 */
package com.teltatra.sdk.allin.internaltools.switchicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SwitchIconManager {

    private static final String TAG = "SwitchIconManager";

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE on the first getInstance() call,
     * and class initialization runs only once.
     */
    private static class Holder {
        private static final SwitchIconManager INSTANCE = new SwitchIconManager();
    }

    public static SwitchIconManager getInstance() {
        return Holder.INSTANCE;
    }

    private SwitchIconManager() {
    }

    private Context mContext;

    /**
     * Set only inside the parse callback, after initComponents has run, so isInited() stays false
     * while the background work is pending.
     */
    private boolean mInited; // init

    /**
     * Maps an alias simple name (a JSON key) to an icon name; for example, key
     * "MainActivityAlias2" with value "red" gives "icon_red". Filled by parseIconAliasInfo and
     * read by initComponents.
     */
    private final Map<String, String> mIconConfigMap = new HashMap<>();
    /**
     * Maps an icon name to its launcher component; the keys are the supported icons and the values
     * are the components that switchAppIcon toggles.
     */
    private final Map<String, ComponentName> mIconComponentMap = new HashMap<>();

    public boolean isInited() {
        return mInited;
    }

    public void init() {
        if (mInited) {
            Flog.d(TAG, "SwitchIconManager: already inited");
            return;
        }

        // The context must be stored before the background parse starts, because both the parse
        // and initComponents read it through getContext().
        mContext = AllinBaseManager.getInstance().getContext();

        parseIconAliasInfo(new OnIconConfigCallback() {
            @Override
            public void onComplete() {
                initComponents();
                mInited = true;
            }
        });
    }

    private Context getContext() {
        return mContext;
    }

    public interface OnIconConfigCallback {
        void onComplete();
    }

    private void parseIconAliasInfo(OnIconConfigCallback callback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result leaves the config map empty, and then only the main icon,
                    // which needs no config, gets registered.
                    JSONObject jsonObject = AppUtils.parsePlugin(getContext(), SwitchIconConstants.FILE_ICON_ALIAS_INFO);
                    if (jsonObject != null) {
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Keys with a null value are skipped; any other value, string or not,
                            // is turned to text with String.valueOf and prefixed with icon_.
                            if (jsonObject.opt(key) == null) continue;

                            String iconName = String.format("%s%s", SwitchIconConstants.PREFIX_ICON, String.valueOf(jsonObject.opt(key)));
                            Flog.d(TAG, "alias: " + key + ", iconName: " + iconName);
                            mIconConfigMap.put(key, iconName);
                        }

                    } else {
                        Flog.d(TAG, "parseIconAliasInfo: allin_teltatra_sdk_plugins_info.json is empty or no such file");
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "parseIconAliasInfo: " + e.getMessage(), e);
                } finally {
                    // Runs in finally so init still completes when the parse throws; the callback,
                    // and with it initComponents, runs on this worker thread.
                    if (callback != null) callback.onComplete();
                }
            }
        });
    }

    private void initComponents() {
        // Aliases are recognized by a full class name containing the package name plus the alias
        // suffix, e.g. com.example + .alias.allin.MainActivityAlias.
        String regPrefix = mContext.getPackageName() + SwitchIconConstants.PREFIX_ACTIVITY_ALIAS;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(getContext().getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // MATCH_DISABLED_COMPONENTS makes the query also return launcher entries disabled by
            // an earlier switch, so icons are registered whatever their current state.
            List<ResolveInfo> appList = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS);
            for (ResolveInfo resolveInfo : appList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Only launcher entries whose task affinity equals the package name take part; the
                // rest are logged and skipped.
                if (!activityInfo.taskAffinity.equals(getContext().getPackageName())) {
                    Flog.d(TAG, "ignored, not main activity: " + activityInfo.name + ", taskAffinity: " + activityInfo.taskAffinity);
                    continue;
                }

                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                String icon = null;
                // An entry without targetActivity is a real activity rather than an alias, so it
                // is stored under the main icon name.
                if (TextUtils.isEmpty(activityInfo.targetActivity)) {
                    mIconComponentMap.put(SwitchIconConstants.MAIN_ICON_NAME, componentName);
                    icon = SwitchIconConstants.MAIN_ICON_NAME;
                    Flog.d(TAG, "found main component, iconName: " + icon + ", class: " + activityInfo.name);
                } else {
                    if (activityInfo.name.contains(regPrefix)) {
                        // The alias key is the text after the last dot; for example,
                        // com.example.alias.allin.MainActivityAlias2 gives MainActivityAlias2. An
                        // alias with no icon_-prefixed config entry is not registered.
                        String alias = activityInfo.name.substring(activityInfo.name.lastIndexOf(".") + 1);
                        icon = mIconConfigMap.get(alias);
                        if (!TextUtils.isEmpty(icon) && icon.startsWith(SwitchIconConstants.PREFIX_ICON)) {
                            mIconComponentMap.put(icon, componentName);
                            Flog.d(TAG, "found alias component, iconName: " + icon + ", class: " + activityInfo.name);
                        } else {
                            Flog.d(TAG, "ignored, icon config no found for component: " + activityInfo.name);
                        }
                    }
                }

                // Runs only until a current icon is found, and the first explicitly enabled
                // component wins. An unmatched alias yields a null icon here, which leaves the
                // search open. The main entry also counts when it is in the DEFAULT state, meaning
                // no explicit setting overrides its manifest state.
                if (TextUtils.isEmpty(mCurrentIcon)) {
                    boolean isEnabled = isComponentEnabled(componentName);
                    if (isEnabled) {
                        mCurrentIcon = icon;
                        Flog.d(TAG, "current enabled icon: " + mCurrentIcon);
                    }

                    if (SwitchIconConstants.MAIN_ICON_NAME.equals(icon)) {
                        boolean isDefault = isComponentDefaultState(componentName);
                        if (isDefault) {
                            mCurrentIcon = SwitchIconConstants.MAIN_ICON_NAME;
                            Flog.d(TAG, "current enabled icon: " + mCurrentIcon);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "initMainActivity: " + e.getMessage(), e);
        }
    }

    /**
     * Returns a copy of the map keys in HashMap order; the list is empty until initialization has
     * finished.
     */
    public List<String> getSupportedAppIcons() {
        return new ArrayList<>(mIconComponentMap.keySet());
    }

    /**
     * Null until init finds an enabled component or a main entry in its default state; each actual
     * switch then updates it.
     */
    private String mCurrentIcon;

    public String getCurrentAppIcon() {
        return mCurrentIcon;
    }

    public interface OnSwitchIconCallback {
        void onResult(int errorCode, String errorMsg);
    }

    /**
     * Holds the callback from the latest switchAppIcon call; results reach it synchronously,
     * before that call returns.
     */
    private OnSwitchIconCallback mSwitchIconCallback;

    public void switchAppIcon(Map<String, Object> map, final OnSwitchIconCallback callback) {
        // A missing iconName key becomes the string "null", which fails the prefix check and
        // yields INVALID_ICON_NAME.
        String iconId = String.valueOf(map.get("iconName"));
        switchAppIcon(iconId, callback);
    }

    private void switchAppIcon(String iconId, final OnSwitchIconCallback callback) {
        mSwitchIconCallback = callback;
        // The checks run in a fixed order, so an uninitialized manager reports NOT_INIT even for
        // an invalid name or an old Android version.
        if (!isInited()) {
            switchIconCallback(SwitchIconConstants.Code.NOT_INIT, "switch icon failed, waiting for init");
            return;
        }

        if (TextUtils.isEmpty(iconId) || !iconId.startsWith(SwitchIconConstants.PREFIX_ICON)) {
            switchIconCallback(SwitchIconConstants.Code.INVALID_ICON_NAME, "switch icon failed, iconId is invalid: " + iconId);
            return;
        }

        // Below Android 8.0 (API 26) the switch is refused with NOT_SUPPORT, after the name has
        // already been validated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            switchIconCallback(SwitchIconConstants.Code.NOT_SUPPORT, "switch icon failed, only support for Android 8.0 or above.");
            return;
        }

        ComponentName newComponentName = mIconComponentMap.get(iconId);
        if (newComponentName == null) {
            switchIconCallback(SwitchIconConstants.Code.ICON_NOT_FOUND, "switch icon failed, no component found for icon: " + iconId);
            return;
        }

        Flog.d(TAG, "component found for icon: " + iconId);

        // Only the explicit ENABLED state counts. A main entry left in its default state is
        // therefore treated as not enabled, and switching to icon_main still enables it explicitly
        // and disables the aliases.
        if (!isComponentEnabled(newComponentName)) {
            // Because the target is enabled before the others are disabled, the mapped launcher
            // entries are never all disabled between these calls.
            enableComponent(newComponentName);

            for (Map.Entry<String, ComponentName> entry : mIconComponentMap.entrySet()) {
                if (entry.getKey().equals(iconId)) continue;

                if (entry.getValue() != null) {
                    disableComponent(entry.getValue());
                }
            }

            // Changed only on an actual switch; the already-in-use branch leaves it untouched but
            // still reports SUCCESS.
            mCurrentIcon = iconId;
            switchIconCallback(SwitchIconConstants.Code.SUCCESS, "switch icon success: " + iconId);
        } else {
            switchIconCallback(SwitchIconConstants.Code.SUCCESS, iconId + " is already in use: ");
        }
    }


    private boolean isComponentEnabled(ComponentName componentName) {
        int state = getComponentEnabledSetting(componentName);
        boolean enabled = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        Flog.d(TAG, "componentName: " + componentName.getClassName() + ", enabled: " + enabled);
        return enabled;
    }


    private boolean isComponentDefaultState(ComponentName componentName) {
        int state = getComponentEnabledSetting(componentName);
        boolean isDefault = state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        Flog.d(TAG, "componentName: " + componentName.getClassName() + ", isDefault: " + isDefault);
        return isDefault;
    }


    private int getComponentEnabledSetting(ComponentName componentName) {
        return getContext().getPackageManager().getComponentEnabledSetting(componentName);
    }


    private void enableComponent(ComponentName componentName) {
        Flog.d(TAG, "enableComponent: " + componentName.getClassName());
        // DONT_KILL_APP asks the system not to kill the running app when the component state
        // changes; the same flag is used when disabling.
        getContext().getPackageManager().setComponentEnabledSetting(componentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    private void disableComponent(ComponentName componentName) {
        Flog.d(TAG, "disableComponent: " + componentName.getClassName());
        getContext().getPackageManager().setComponentEnabledSetting(componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void switchIconCallback(int errorCode, String errorMsg) {
        Flog.d(TAG, "switchIconCallback: errorCode = " + errorCode + ", errorMsg = " + errorMsg);
        if (mSwitchIconCallback != null) {
            mSwitchIconCallback.onResult(errorCode, errorMsg);
        }
    }
}
