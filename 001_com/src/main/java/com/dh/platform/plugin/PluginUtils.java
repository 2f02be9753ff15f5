/*
 * Translates between numeric plugin ids and plugin names for payment and login. The lookups use
 * JSON arrays cached in CacheManager under "payPlugins" and "loginPlugins", whose entries carry an
 * "id" and an "implyName". PayType and LoginType wrap these lookups for each kind. getPayPlatform
 * and getLoginPlatform first turn an id string into a name and then resolve the IDHPlatformUnion
 * through AppUtils. Every lookup re-reads and re-parses the cached string, so results follow the
 * cache as it changes, and lookups return NULL or "" until the cache is filled.
 */
package com.dh.platform.plugin;

import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.utils.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 * 工具
 * ================================================
 */
public final class PluginUtils {
    /**
     * 当找不到插件id时，返回该值
     */
    public static final int NULL = -2;

    public static final String TWITTER = "twitter";
    public static final String PLATFORM_TYPE = "platform_type";
    public static final String PLATFORM_NAME = "platform_name";
    public static final String ALL_PLATFORM = "all";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    public static final String NAVER = "naver";
    public static final String ESOUL = "esoul";
    public static final String MOL = "mol";
    public static final String HUAWEI_OVERSEA = "huaweioversea";
    public static final String ONESTORE = "onestore";
    public static final String MYCARD = "mycard";
    public static final String KICK9 = "kick9";
    public static final String BLUEPAY = "bluepay";
    public static final String UCOC = "ucoc";
    public static final String SAMSUNG_OC = "samsungoc";
    public static final String JCODE = "jcode";
    public static final String AMAZON = "amazon";
    public static final String TAPPAY = "tappay";
    public static final String BLUESTACKS = "bluestacks";
    public static final String GUEST = "guest";
    public static final String HUAWEI = "huawei";
    public static final String EPAY = "epay";
    public static final String MIOC = "mioc";
    public static final String APPLE = "apple";

    /**
     * Accepts an id or a name; e.g. "3", with a cached entry {"id":3,"implyName":"mycard"},
     * becomes "mycard" and is then resolved. A name passes through as is, and an unknown id
     * becomes "" before the union lookup.
     */
    public static IDHPlatformUnion getPayPlatform(String payPlatform) {
        // 1. 将id转换为名称
        String payChannelName = PayType.toPayChannelName(payPlatform);
        // 2. 通过名称获取插件的实例
        IDHPlatformUnion channel = AppUtils.getPlatformUnion(payChannelName);
        return channel;
    }

    /**
     * Same id-to-name-to-union path as getPayPlatform, but against the loginPlugins cache.
     */
    public static IDHPlatformUnion getLoginPlatform(String loginPlatform) {
        // 1. 将id转换为名称
        String loginChannelName = LoginType.toChannelName(loginPlatform);
        // 2. 通过名称获取插件的实例
        IDHPlatformUnion channel = AppUtils.getPlatformUnion(loginChannelName);
        return channel;
    }

    /**
     * 通过插件的名称获取对应的插件id
     *
     * @param fileName   缓存插件信息的键
     * @param pluginName 需要查找的插件名称
     * @return 返回查找到的插件id
     */
    private static int findPluginId(String fileName, String pluginName) {
        // 1. 获取到插件的信息
        String pluginData = CacheManager.getString(fileName);
        // 2. 判断当前插件信息是否存在
        if (!DHTextUtils.isEmpty(pluginData)) {
            // Entries are scanned in order and the first implyName equal to pluginName wins, so a
            // duplicate name yields its earliest id. A null pluginName never matches. If an
            // earlier entry lacks "implyName" or "id", the JSONException ends the whole scan, it
            // is logged, and NULL is returned.
            try {
                // 2.1 将json数据转换为一个JsonArray
                JSONArray jsonArray = new JSONArray(pluginData);
                // 2.3 遍历数组中的每一个item
                for (int index = 0; index < jsonArray.length(); index++) {
                    // 2.3.1 将数组中的每一个元素转换为一个JsonObject
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // 2.3.2 通过插件的implyName键值，获取对应的插件名称
                    String implyName = jsonObject.getString("implyName");
                    // 2.3.3 判断当前应该查询的名称与数据中的名称是否相同
                    if (implyName.equals(pluginName)) {
                        // 2.3.4 如果是相同的，则从这个item中获取该item对应的插件id
                        int pluginId = jsonObject.getInt("id");
                        // 2.3.5 返回该插件的id
                        return pluginId;
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        // 3. 如果没有找到，则直接返回-2
        return NULL;
    }

    /**
     * 通过指定的插件id，获取该插件的插件名称
     *
     * @param fileName 缓存插件信息的键
     * @param pluginId 需要查找的插件id
     * @return 返回查找到的插件名称
     */
    private static String findPluginName(String fileName, int pluginId) {
        // 1. 获取到插件的信息
        String pluginData = CacheManager.getString(fileName);
        // 2. 判断当前插件信息是否存在
        if (!DHTextUtils.isEmpty(pluginData)) {
            // Mirror of findPluginId: the first entry with a matching id wins. An entry missing
            // "id" before the match aborts the scan, and the result is then "" just as when no id
            // matches.
            try {
                // 2.1 将json数据转换为一个JsonArray
                JSONArray jsonArray = new JSONArray(pluginData);
                // 2.3 遍历数组中的每一个item
                for (int index = 0; index < jsonArray.length(); index++) {
                    // 2.3.1 将数组中的每一个元素转换为一个JsonObject
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // 2.3.2 通过插件的id键值，获取对应的插件id
                    int id = jsonObject.getInt("id");
                    // 2.3.3 判断当前应该查询的id与数据中的id是否相同
                    if (id == pluginId) {
                        // 2.3.4 如果是相同的，则从这个item中获取该item对应的插件名称
                        String implyName = jsonObject.getString("implyName");
                        // 2.3.5 返回该插件的名称
                        return implyName;
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        // 3. 如果没有找到，则直接返回空字符串
        return "";
    }

    /**
     * ================================================
     * 支付的类型
     * ================================================
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayTypeDef {

    }

    /**
     * 支付类型
     */
    public static class PayType {
        /**
         * ALL is 0 and GOOGLE 1; the numbered constants carry only their own value, and the
         * id-to-name meaning comes from the payPlugins cache.
         */
        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int PAY_TYPE_2 = 2;
        public static final int PAY_TYPE_3 = 3;
        public static final int PAY_TYPE_4 = 4;
        public static final int PAY_TYPE_5 = 5;
        public static final int PAY_TYPE_6 = 6;
        public static final int PAY_TYPE_7 = 7;
        public static final int PAY_TYPE_8 = 8;
        public static final int PAY_TYPE_9 = 9;
        public static final int PAY_TYPE_10 = 10;
        public static final int PAY_TYPE_11 = 11;
        public static final int PAY_TYPE_12 = 12;
        public static final int PAY_TYPE_13 = 13;
        public static final int PAY_TYPE_14 = 14;
        public static final int PAY_TYPE_15 = 15;
        /**
         * 当找不到支付类型的值时，返回该值
         */
        public static final int NULL = -2;

        /**
         * 当前支付类型的标记，默认为google
         */
        @PayTypeDef
        private int payType = PayType.GOOGLE;

        /**
         * payType keeps its GOOGLE default, so getChannel looks up id 1.
         */
        public PayType() {
        }

        public PayType(@PayTypeDef int payType) {
            this.payType = payType;
        }

        /**
         * 通过支付类型的名称获取正在支付类型的id
         *
         * @param payPlatformName 支付类型的名称
         * @return 支付类型的id
         */
        public static int parsePayType(String payPlatformName) {
            try {
                // isDigitsOnly is true for "", and parseInt("") then throws, giving NULL. Null
                // input and digit strings too big for int, such as "99999999999", also end in
                // NULL. "-1" is not digits-only, so it is looked up as a name.
                if (TextUtils.isDigitsOnly(payPlatformName)) {
                    return Integer.parseInt(payPlatformName);
                } else {
                    return PluginUtils.findPluginId("payPlugins", payPlatformName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return PayType.NULL;
            }
        }

        /**
         * 通过支付类型的id获取支付类型对应的名称
         *
         * @param payPlatform 支付类型id
         * @return 支付类型对应的名称
         */
        public static String toPayChannelName(String payPlatform) {
            try {
                // A digit string is replaced by its cached name, or "" if no entry matches; other
                // input is returned untouched. When parsing throws, the reassignment never
                // happened, so the original input is returned, e.g. "" returns "".
                if (TextUtils.isDigitsOnly(payPlatform)) {
                    payPlatform = PluginUtils.findPluginName("payPlugins", Integer.parseInt(payPlatform));
                }
                return payPlatform;
            } catch (Throwable e) {
                e.printStackTrace();
                return payPlatform;
            }
        }


        /**
         * Resolved from the cache on every call using this instance's payType.
         */
        public String getChannel() {
            return PluginUtils.findPluginName("payPlugins", payType);
        }

        /**
         * 通过指定插件的名称，获取对应的支付id
         *
         * @param pluginName 需要获取id的支付插件名
         * @return 返回该插件名对应的支付id
         */
        public int findPayTypeId(String pluginName) {
            // Same lookup as parsePayType for a name, but with no digit shortcut and no catch
            // around it.
            return PluginUtils.findPluginId("payPlugins", pluginName);
        }
    }

    /**
     * 平台登录的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginTypeDef {

    }

    /**
     * Login counterpart of PayType, backed by the loginPlugins cache; its default is UNKNOWN (-1)
     * rather than a real id.
     */
    public static class LoginType {
        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int LOGIN_TYPE_2 = 2;
        public static final int LOGIN_TYPE_5 = 5;
        public static final int LOGIN_TYPE_4 = 4;
        public static final int LOGIN_TYPE_6 = 6;
        public static final int LOGIN_TYPE_7 = 7;
        public static final int LOGIN_TYPE_8 = 8;
        public static final int LOGIN_TYPE_9 = 9;
        public static final int LOGIN_TYPE_10 = 10;
        /**
         * unknow 未知的
         */
        public static final int UNKNOWN = -1;
        /**
         * 当找不到登录类型的值时，返回该值
         */
        public static final int NULL = -2;

        /**
         * 当前登录类型的标记，默认为未知
         */
        @LoginTypeDef
        private int loginType = UNKNOWN;

        /**
         * The default leaves loginType at -1, so getChannel returns "" unless the cache holds an
         * entry with id -1.
         */
        public LoginType() {
        }

        public LoginType(@LoginTypeDef int loginType) {
            this.loginType = loginType;
        }

        /**
         * 通过登录类型的名称获取正在登录类型的id
         *
         * @param loginPlatformName 登录类型的名称
         * @return 登录类型的id
         */
        public static int parseLoginType(String loginPlatformName) {
            // Same rules as parsePayType: digit strings parse directly, other strings are looked
            // up by name, and any failure, including "" and null, yields NULL.
            try {
                if (TextUtils.isDigitsOnly(loginPlatformName)) {
                    return Integer.parseInt(loginPlatformName);
                } else {
                    return PluginUtils.findPluginId("loginPlugins", loginPlatformName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return NULL;
            }
        }

        /**
         * 通过登录类型的id获取登录类型对应的名称
         *
         * @param loginPlatform 登录类型id
         * @return 登录类型对应的名称
         */
        public static String toChannelName(String loginPlatform) {
            // Same rules as toPayChannelName against loginPlugins: unknown ids become "",
            // non-digit input is returned unchanged, and the input itself is returned on failure.
            try {
                if (TextUtils.isDigitsOnly(loginPlatform)) {
                    loginPlatform = PluginUtils.findPluginName("loginPlugins", Integer.parseInt(loginPlatform));
                }
                return loginPlatform;
            } catch (Throwable e) {
                e.printStackTrace();
                return loginPlatform;
            }
        }

        /**
         * Looks up this instance's loginType in the cache on each call.
         */
        public String getChannel() {
            return PluginUtils.findPluginName("loginPlugins", loginType);
        }

        /**
         * 通过指定插件的名称，获取对应的登录id
         *
         * @param pluginName 需要获取id的登录插件名
         * @return 返回该插件名对应的登录id
         */
        public int findLoginTypeId(String pluginName) {
            // Name-to-id lookup against loginPlugins, with no digit shortcut and no catch around
            // it.
            return PluginUtils.findPluginId("loginPlugins", pluginName);
        }
    }

}
