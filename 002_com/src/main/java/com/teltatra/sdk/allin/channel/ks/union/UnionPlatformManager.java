/*
 * Picks, once at start-up, the union-platform integration that matches the running device, then
 * forwards platform calls to it. attach reads a JSON plugin config and loads each entry's
 * implementation class by reflection through its static getInstance. It keeps the first template
 * whose isOwnBrand accepts the context and records that entry's brand. The other public methods
 * share that brand and template through the holder-based singleton. Every one of them except pay
 * first asks supportUnionPlatform, which also needs the brand to appear in the KSApiProxy channel
 * string. Unsupported calls return quietly or answer their listener with a fixed fallback, and
 * attach has to run before the other methods.
 */
package com.teltatra.sdk.allin.channel.ks.union;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.RomUtil;
import com.teltatra.sdk.allin.channel.ks.union.base.UnionPlatformTemplate;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionAttachBaseContextListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformGetAccountIdListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformPayListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformVerifyInfoListener;
import com.teltatra.sdk.allin.channel.ks.utils.AssetsFileUtils;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UnionPlatformManager {

    private static final String TAG = "UnionPlatformManager";

    // 为 true 时使用代码内置的配置，否则读取 assets 中的插件配置
    private boolean insertBytecodeStatus = false;

    // 机型品牌
    private String mDeviceBrand = "";

    /**
     * attach leaves this set to the last template it loaded, even when no entry matched a brand. A
     * non-null value alone therefore does not mean a platform was chosen, which is why
     * supportUnionPlatform also tests mDeviceBrand.
     */
    private UnionPlatformTemplate mUnionPlatformTemplate;

    public static UnionPlatformManager getInstance() {
        return UnionPlatformWrapperHolder.INSTANCE;
    }

    /**
     * Each config value should be a JSON object with implementation_class_name and, optionally,
     * brand. Entries that are not objects or that lack a class name are skipped. Iteration stops
     * at the first matching template, so when two entries match, the one JSONObject.keys yields
     * first wins. The listener receives the brand, which is an empty string when nothing matched.
     */
    public void attach(Context application, OnUnionAttachBaseContextListener listener) {
        JSONObject pluginConfig;
        if (insertBytecodeStatus) {
            Log.d(TAG, "getUnionPlatformConfigByBytecode");
            pluginConfig = getUnionPlatformConfigByBytecode();
        } else {
            pluginConfig = AssetsFileUtils.getPluginConfigByPrefix(application, "allin_union_platform");
        }

        for (Iterator<String> it = pluginConfig.keys(); it.hasNext();) {
            String key = it.next();
            JSONObject value = pluginConfig.optJSONObject(key);
            if (value == null) {
                continue;
            }

            String brand = value.optString("brand");
            String className = value.optString("implementation_class_name");
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            try {
                Class clazz = Class.forName(className);
                Method method = clazz.getMethod("getInstance");
                // The receiver passed to invoke is ignored for a static method, so passing the
                // Class object works. A missing getInstance or a failing call lands in the catch
                // and is only logged.
                mUnionPlatformTemplate = (UnionPlatformTemplate) method.invoke(clazz);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }

            if (null != mUnionPlatformTemplate && mUnionPlatformTemplate.isOwnBrand(application)) {
                mDeviceBrand = brand;
                //上报设备品牌差值
                reportBrandDiff(brand);
                break;
            }
        }

        if (null != listener) {
            listener.onResult(mDeviceBrand);
        }
    }

    /**
     * Reports only when the chosen config entry is oppo but RomUtil does not detect an OPPO ROM.
     * The event carries the manufacturer, the brand and the opporom property joined by
     * underscores, alongside the config brand.
     */
    private void reportBrandDiff(String brand) {
        if ("oppo".equalsIgnoreCase(brand) && !RomUtil.isOppo()) {
            String value = Build.MANUFACTURER + "_" + Build.BRAND + "_" + RomUtil.getProp("ro.build.version.opporom");
            Map<String, Object> params = new HashMap<>();
            params.put("sdk_device_result", value);
            params.put("union_device_result", brand);
            KSReport.report("allin_sdk_device_brand_diff", params);
        }
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public UnionPlatformTemplate getUnionPlatformTemplate() {
        return mUnionPlatformTemplate;
    }

    /**
     * Returns an empty object, so when insertBytecodeStatus is true, attach finds no entries and
     * leaves the brand empty.
     */
    private JSONObject getUnionPlatformConfigByBytecode() {
        JSONObject pluginConfig = new JSONObject();
        return pluginConfig;
    }

    /**
     * Holder idiom: INSTANCE is created when this holder class is first used, on the first
     * getInstance call, and the JVM runs that class initialisation once.
     */
    private static class UnionPlatformWrapperHolder
    {
        private static UnionPlatformManager INSTANCE = new UnionPlatformManager();
    }

    // 是否支持渠道
    public boolean supportUnionPlatform() {
        // contains is a substring test. A channel string such as oppo,vivo supports the brand
        // vivo, and a brand that is a substring of another channel name would also pass.
        String supportBrand = KSApiProxy.getChannel();
        return !TextUtils.isEmpty(mDeviceBrand) && supportBrand.contains(mDeviceBrand) && null != mUnionPlatformTemplate;
    }

    public void init(Context context) {
        Flog.d(TAG, "start init");
        if (!supportUnionPlatform()) {
            Flog.d(TAG, "unionPlatformTemplate=" + mUnionPlatformTemplate + ", mDeviceBrand=" + mDeviceBrand);
            return;
        }
        mUnionPlatformTemplate.init(context);
    }

    /**
     * On unsupported devices the listener gets onFailure with code 10057 rather than no answer.
     */
    public void getVerifyInfo(Context context, OnUnionPlatformVerifyInfoListener listener) {
        Flog.d(TAG, "start getVerifyInfo");
        if (!supportUnionPlatform()) {
            Flog.d(TAG, "unionPlatformTemplate=" + mUnionPlatformTemplate + ", mDeviceBrand=" + mDeviceBrand);
            listener.onFailure(10057, "不支持三方渠道获取实名信息");
            return;
        }
        mUnionPlatformTemplate.getVerifyInfo(context, listener);
    }

    public void sendGameData(JSONObject jsonObject) {
        Flog.d(TAG, "start sendGameData");
        if (!supportUnionPlatform()) {
            Flog.d(TAG, "unionPlatformTemplate=" + mUnionPlatformTemplate + ", mDeviceBrand=" + mDeviceBrand);
            return;
        }
        // A null payload is dropped without a log, after the support check.
        if (null == jsonObject) {
            return;
        }
        mUnionPlatformTemplate.sendGameData(jsonObject);
    }

    public void getAccountId(Context context, OnUnionPlatformGetAccountIdListener listener) {
        Flog.d(TAG, "start getAccountInfo");
        if (!supportUnionPlatform()) {
            Flog.d(TAG, "unionPlatformTemplate=" + mUnionPlatformTemplate + ", mDeviceBrand=" + mDeviceBrand);
            // Unsupported devices get an empty account id.
            listener.onResult("");
            return;
        }
        mUnionPlatformTemplate.getAccountId(context, listener);
    }

    public void pay(Context context, JSONObject orderData, OnUnionPlatformPayListener listener) {
        Flog.d(TAG, "start pay");
        // Only a null order is rejected here, with code 1. There is no support check, so attach
        // must have loaded a template before this is called.
        if (null == orderData) {
            listener.onFailed(1, "支付参数异常");
            return;
        }
        mUnionPlatformTemplate.pay(context, orderData, listener);
    }

    public void logout(Context context) {
        Flog.d(TAG, "start logout");
        if (!supportUnionPlatform()) {
            Flog.d(TAG, "unionPlatformTemplate=" + mUnionPlatformTemplate + ", mDeviceBrand=" + mDeviceBrand);
            return;
        }
        mUnionPlatformTemplate.logout(context);
    }
}
