/*
 * Resolves the base URL of each backend service the SDK calls, holding one URL per service in a
 * singleton. The constructor fills every URL with a built-in online default, picked by the region
 * flag from AllinDataManager. parseAllHost then fixes the current environment and lays that
 * environment's key/value table over those defaults, replacing a URL only when the table gives a
 * non-blank value for its key. The named getters return whatever parseAllHost left, so before it
 * runs they give the region defaults. The chosen table stays in hostProperties, where
 * getHost(String) and getHostByKey read any key from it.
 */
package com.teltatra.sdk.allin.core.allin;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AllinHostConstant {

    private static final String TAG = AllinHostConstant.class.getSimpleName();

    /**
     * These three are public and non-final, and they seed hostWiki, h5Wiki and hostGatewayPay.
     * Reassigning them changes no field of the singleton, because even the first access to them
     * runs class initialisation, and so the constructor, beforehand.
     */
    public static String HOST_WIKI_ONLINE = "https://activity-api.studio-a.example";
    public static String HOST_H5_WIKI_ONLINE = "https://dream.studio-a.example";
    public static String HOST_PAY_GATEWAY_ONLINE = "https://www.pay-a.example";

    private static final String HOST_MAINLAND_PASSPORT_ONLINE =
            "https://gamecloud-passport.gamed.vendor-a.example";
    private static final String HOST_MAINLAND_HIVE_ONLINE = "https://gamecloud.game.vendor-a.example";
    private static final String HOST_MAINLAND_H5_ONLINE = "https://sogame.vendor-a.example";

    private static final String HOST_MAINLAND_PRIVACY_ONLINE = "https://gamecloud-gm-service.studio-a.example";
    private static final String HOST_MAINLAND_PAY_ONLINE = "https://allin.pay-a.example";
    private static final String HOST_OAUTH_API_ONLINE = "https://open.vendor-a.example";
    private static final String HOST_MAINLAND_ONLINE =
            "https://gamecloud-api.gamed.vendor-a.example";
    private static final String HOST_OVERSEA_PASSPORT_ONLINE =
            "https://game-passport.overseas-a.example";

    private static final String HOST_QUICK_LOGIN_ONLINE =
            "https://id.vendor-a.example";

    private static final String HOST_OVERSEA_ONLINE =
            "https://game-api-heavy.overseas-a.example";
    private static final String HOST_OVERSEA_HIVE_ONLINE =
            "https://game-api-heavy.overseas-a.example";
    private static final String HOST_OVERSEA_H5_ONLINE = "https://overseas-a.example";

    private static final String HOST_OVERSEA_PRIVACY_ONLINE = "https://gamecloud-gm-service.overseas-a.example";
    private static final String HOST_OVERSEA_PAY_ONLINE = "https://game-pay-heavy.overseas-a.example";
    /**
     * Region part of the properties file name that getHostProperties builds.
     */
    private static final String HOST_OVERSEA_TAG = "oversea";
    private static final String HOST_MAINLAND_TAG = "mainland";

    /**
     * These property keys serve both the file tables and the built-in tables. Each key pairs with
     * one URL field below, and parseAllHost copies them in that pairing.
     */
    private static final String KEY_HOST = "host";
    private static final String KEY_HOST_PASSPORT = "host_passport";
    private static final String KEY_HOST_HIVE = "host_hive";
    private static final String KEY_HOST_H5 = "host_h5";

    private static final String KEY_HOST_PRIVACY = "host_privacy";
    private static final String KEY_HOST_PAY = "host_pay";
    private static final String KEY_HOST_KWAI_QUICK_LOGIN = "host_kwai_quick_login";
    private static final String KEY_HOST_BLACK_TAG_QUICK_LOGIN =
            "host_black_tag_quick_login";

    private static final String KEY_HOST_GATEWAY_PAY = "host_gateway_pay";
    private static final String KEY_HOST_OAUTH = "host_oauth";
    private static final String KEY_HOST_WIKI = "host_wiki_res";
    private static final String KEY_HOST_WIKI_H5 = "host_wiki_h5";

    // -----resource host-------
    private static final String HOST_PROPERTIES = "allin_teltatra_sdk_host_%s_%s.properties";

    /**
     * Created during class initialisation, so the constructor's region check runs the first time
     * the class is touched, which can be before getINS is ever called.
     */
    private static AllinHostConstant INS = new AllinHostConstant();
    private String host = "";
    private String hostPassport = "";
    private String hostHive = "";
    private String hostH5 = "";
    private String hostPrivacy = "";
    private String hostPay = "";
    private String hostGatewayPay = "";
    private String hostKwaiQuickLogin = "";

    private String hostBlackTagQuickLogin = "";
    private String hostOauth = "";
    private String hostWiki = "";
    private String h5Wiki = "";
    /**
     * The table chosen by the last parseAllHost or loaded by getHostProperties. It stays null
     * until one of them yields a table.
     */
    private Properties hostProperties = null;

    public static final String ENV_ONLINE = "online";// 线上
    public static final String ENV_STAGING = "staging";// 预发
    public static final String ENV_PRT = "prt";// 集成
    public static final String ENV_SANDBOX = "sandbox";// 沙箱

    public static final String SP_KEY_ENV = "allin_current_env";

    /**
     * Starts as online; parseAllHost replaces it with the stored value, and setCurrentEnv stores a
     * new one.
     */
    private String currentEnv = ENV_ONLINE;

    /**
     * Filled once in the constructor in a fixed order: online, staging, prt, sandbox.
     */
    private ArrayList<String> envList = new ArrayList<>();

    // 是否使用插桩代码的 host 数据
    private boolean insertBytecodeStatus = true;

    /**
     * The region flag is read once here. The six region-specific services get the oversea or
     * mainland URL, while gateway pay, both quick-login hosts, oauth and both wiki hosts use one
     * URL for either region.
     */
    private AllinHostConstant() {
        boolean isOverseaEnv = AllinDataManager.getInstance().isOverseaEnv();
        host = isOverseaEnv ? HOST_OVERSEA_ONLINE : HOST_MAINLAND_ONLINE;
        hostPassport = isOverseaEnv ? HOST_OVERSEA_PASSPORT_ONLINE :
                HOST_MAINLAND_PASSPORT_ONLINE;
        hostHive = isOverseaEnv ? HOST_OVERSEA_HIVE_ONLINE :
                HOST_MAINLAND_HIVE_ONLINE;
        hostH5 = isOverseaEnv ? HOST_OVERSEA_H5_ONLINE : HOST_MAINLAND_H5_ONLINE;
        hostPrivacy = isOverseaEnv ? HOST_OVERSEA_PRIVACY_ONLINE :
                HOST_MAINLAND_PRIVACY_ONLINE;
        hostPay = isOverseaEnv ? HOST_OVERSEA_PAY_ONLINE :
                HOST_MAINLAND_PAY_ONLINE;
        hostGatewayPay = HOST_PAY_GATEWAY_ONLINE;
        hostKwaiQuickLogin = HOST_QUICK_LOGIN_ONLINE;
        // Both quick-login fields start from the same URL; only a table entry can make them
        // differ.
        hostBlackTagQuickLogin = HOST_QUICK_LOGIN_ONLINE;
        hostOauth = HOST_OAUTH_API_ONLINE;
        hostWiki = HOST_WIKI_ONLINE;
        h5Wiki = HOST_H5_WIKI_ONLINE;

        envList.add(ENV_ONLINE);
        envList.add(ENV_STAGING);
        envList.add(ENV_PRT);
        envList.add(ENV_SANDBOX);
    }

    public static AllinHostConstant getINS() {
        return INS;
    }

    /**
     * extra is not read. A field changes only when the table holds a non-blank value after trim,
     * so a missing or blank key keeps the earlier value, which on the first call is the
     * constructor default. Any exception is printed and swallowed, leaving the fields already set
     * in place.
     */
    public void parseAllHost(Map<String, Object> extra) {
        // A stored env always wins over the env property. checkDefaultEnv shapes only the
        // fallback, so a stored staging or prt is kept, while an env property of staging falls
        // back to online.
        try {
            // 首先获取缓存环境，没有的话使用默认环境
            currentEnv = MMKVUtils.getString("all_config_channel", SP_KEY_ENV,
                    checkDefaultEnv(AllinDataManager.getInstance().getPropertiesByKey("env",
                            ENV_ONLINE)));

            // Written before any table is loaded, so allin_sdk_env is set even when a later step
            // throws.
            SharedDataManager.getInstance().putData("allin_sdk_env",
                    currentEnv);

            Flog.d(TAG, "parseAllHost cacheEnv:" + currentEnv);

            // With the flag true, the built-in table for currentEnv replaces hostProperties on
            // every call. With it false, a table already held is reused, and a file is read only
            // when none is held.
            if (insertBytecodeStatus) {
                Flog.d(TAG, "使用插桩代码 获取 host");
                // If currentEnv is not one of the four table keys, this is null. The first
                // getProperty below then throws, and the catch leaves every host unchanged without
                // writing allin_sdk_host.
                hostProperties = getHostPropertiesByBytecode();
            } else {
                hostProperties = getHostProperties();
                if (hostProperties == null) {
                    Flog.d(TAG, "parseAllHost properties is null");
                    return;
                }
            }

            // Only host is published to SharedDataManager, and it is published even when the table
            // left it unchanged.
            String tempHost = hostProperties.getProperty(KEY_HOST, "").trim();
            if (!TextUtils.isEmpty(tempHost)) {
                host = tempHost;
            }
            SharedDataManager.getInstance().putData("allin_sdk_host",
                    host);

            String tempHostPassport = hostProperties.getProperty(KEY_HOST_PASSPORT, "")
                    .trim();
            if (!TextUtils.isEmpty(tempHostPassport)) {
                hostPassport = tempHostPassport;
            }

            String tempHostHive = hostProperties.getProperty(KEY_HOST_HIVE, "").trim();
            if (!TextUtils.isEmpty(tempHostHive)) {
                hostHive = tempHostHive;
            }

            String tempHostH5 = hostProperties.getProperty(KEY_HOST_H5, "").trim();
            if (!TextUtils.isEmpty(tempHostH5)) {
                hostH5 = tempHostH5;
            }
            String tempHostPrivacy = hostProperties.getProperty(KEY_HOST_PRIVACY,
                            "")
                    .trim();
            if (!TextUtils.isEmpty(tempHostPrivacy)) {
                hostPrivacy = tempHostPrivacy;
            }
            String tempHostPay = hostProperties.getProperty(KEY_HOST_PAY, "").trim();
            if (!TextUtils.isEmpty(tempHostPay)) {
                hostPay = tempHostPay;
            }
            // The prt and sandbox tables have no entry for either quick-login key, host_oauth or
            // host_gateway_pay. In those environments these four fields keep their constructor
            // values; for example, in prt hostOauth stays HOST_OAUTH_API_ONLINE.
            String tempHostKwaiQuickLogin = hostProperties.getProperty(KEY_HOST_KWAI_QUICK_LOGIN, "").trim();
            if (!TextUtils.isEmpty(tempHostKwaiQuickLogin)) {
                hostKwaiQuickLogin = tempHostKwaiQuickLogin;
            }

            String tempHostBlackTagQuickLogin = hostProperties.getProperty(KEY_HOST_BLACK_TAG_QUICK_LOGIN
                    , "").trim();
            if (!TextUtils.isEmpty(tempHostBlackTagQuickLogin)) {
                hostBlackTagQuickLogin = tempHostBlackTagQuickLogin;
            }

            String tempHostOauth = hostProperties.getProperty(KEY_HOST_OAUTH, "").trim();
            if (!TextUtils.isEmpty(tempHostOauth)) {
                hostOauth = tempHostOauth;
            }
            String tempHostGatewayPay = hostProperties.getProperty(KEY_HOST_GATEWAY_PAY, "").trim();
            if (!TextUtils.isEmpty(tempHostGatewayPay)) {
                hostGatewayPay = tempHostGatewayPay;
            }
            String temHostWiki = hostProperties.getProperty(KEY_HOST_WIKI, "").trim();
            if (!TextUtils.isEmpty(temHostWiki)) {
                hostWiki = temHostWiki;
            }

            String tempHostWikiH5 = hostProperties.getProperty(KEY_HOST_WIKI_H5, "").trim();
            if (!TextUtils.isEmpty(tempHostWikiH5)) {
                h5Wiki = tempHostWikiH5;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 修改环境  非 online & sandbox 使用 online
     */
    private String checkDefaultEnv(String defaultEnv) {
        // A null or empty value means online.
        if (TextUtils.isEmpty(defaultEnv)) {
            return ENV_ONLINE;
        }

        // release 视为 online
        if ("release".equals(defaultEnv)) {
            defaultEnv = ENV_ONLINE;
        }

        // Only online and sandbox pass through. release was mapped to online above, and staging,
        // prt or any other name also gives online; for example "prt" gives "online", while
        // "sandbox" gives "sandbox".
        return ENV_ONLINE.equals(defaultEnv) || ENV_SANDBOX.equals(defaultEnv) ?
                defaultEnv :
                ENV_ONLINE;
    }

    public String getHost() {
        return host;
    }

    public String getHostPassport() {
        return hostPassport;
    }

    public String getHostGame() {
        return getHost() + "/game";
    }

    public String getHostApp() {
        return getHost() + "/app";
    }

    /**
     * Reads the raw, untrimmed value from the held table without loading a file. It returns ""
     * when no table is held yet, when key is null or empty, or when the key is absent. Keys with
     * no field, such as api_host_ipv6, can be read only here or through getHostByKey.
     */
    public String getHost(String key) {
        if (hostProperties != null && !TextUtils.isEmpty(key)) {
            return hostProperties.getProperty(key, "");
        }

        return "";
    }

    public String getHostHive() {
        return hostHive;
    }

    public String getHostH5() {
        return hostH5;
    }

    public String getHostKwaiQuickLogin() {
        return hostKwaiQuickLogin;
    }

    public String getHostBlackTagQuickLogin() {
        return hostBlackTagQuickLogin;
    }

    public String getHostOauth() {
        return hostOauth;
    }

    public String getHostWiki() {
        return hostWiki;
    }

    public String getH5Wiki() {
        return h5Wiki;
    }

    public String getHostPrivacy() {
        return hostPrivacy;
    }

    public String getHostPay() {
        return hostPay;
    }

    public String getHostGatewayPay() {
        return hostGatewayPay;
    }

    /**
     * 获取 host 通过 key
     */
    public String getHostByKey(String hostKey) {
        // getHostProperties returns the held table or else tries to read the file for region and
        // currentEnv. The result is the trimmed value, or "" when no table can be had or the value
        // is blank.
        if (getHostProperties() == null) {
            Flog.d(TAG, "getHostByKey properties is null");
            return "";
        }
        String tempHost = getHostProperties().getProperty(hostKey, "").trim();
        if (!TextUtils.isEmpty(tempHost)) {
            return tempHost;
        } else {
            return "";
        }
    }

    /**
     * 获取 host 通过 key
     */
    public String getHostByKey(String hostKey, String defaultHost) {
        // Same lookup, but defaultHost takes the place of "" in both fallback cases; for example,
        // a key whose value is only spaces returns defaultHost.
        if (getHostProperties() == null) {
            Flog.d(TAG, "getHostByKey properties is null");
            return defaultHost;
        }
        String tempHost = getHostProperties().getProperty(hostKey, "").trim();
        if (!TextUtils.isEmpty(tempHost)) {
            return tempHost;
        } else {
            return defaultHost;
        }
    }

    /**
     * Caches the first non-null result. A null result is not stored, so the next call tries the
     * read again. The path is built from region and currentEnv; for example, mainland and online
     * give allinsdk/allin_teltatra_sdk_host_mainland_online.properties. The cached table is kept
     * across later env changes.
     */
    private Properties getHostProperties() {
        if (hostProperties != null) {
            return hostProperties;
        }

        String regionTag = AllinDataManager.getInstance().isOverseaEnv() ?
                HOST_OVERSEA_TAG :
                HOST_MAINLAND_TAG;

        String fileName = AllinPluginInfo.ROOT_PATH + File.separator + String.format(HOST_PROPERTIES, regionTag
                , currentEnv);

        // The context comes from AllinBaseManager at call time. Whatever AppUtils returns is
        // stored, null included, so a null result leaves the next call to try again.
        hostProperties = AppUtils.getProperties(AllinBaseManager.getInstance().getContext(), fileName);

        return hostProperties;
    }


    /**
     * Returns the list itself, so changes made by a caller are seen by every later caller.
     */
    public List<String> getEnvList() {
        return envList;
    }

    public String getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Stores the value under the key parseAllHost reads first, so it takes effect on the next
     * parseAllHost. The hosts and the held table are not rebuilt here, and the value is stored
     * without passing through checkDefaultEnv.
     */
    public void setCurrentEnv(String currentEnv) {
        this.currentEnv = currentEnv;

        MMKVUtils.saveString("all_config_channel", SP_KEY_ENV, this.currentEnv);
    }

    /**
     * 使用插桩代码 获取 host 配置
     */
    private Properties getHostPropertiesByBytecode() {
        // The four tables are rebuilt on every call, and only the one for currentEnv is returned.
        // They do not depend on region, so on this path both regions get the same URL for every
        // key a table holds.
        Map<String, Properties> pluginInfoMap = new HashMap<>();

        Properties prtPro = new Properties();
        prtPro.put(KEY_HOST_PRIVACY, "https://gamecloud-z1-sandbox.test.qa-a.example");
        prtPro.put(KEY_HOST_WIKI, "https://activity-game.test.qa-a.example");
        prtPro.put(KEY_HOST_H5, "https://gamecloud-z1-sandbox.test.qa-a.example");
        prtPro.put(KEY_HOST, "https://gamecloud-z1-sandbox.test.qa-a.example");
        prtPro.put(KEY_HOST_PASSPORT, "https://gamecloud-passport-sandbox.test.qa-a.example");
        prtPro.put(KEY_HOST_PAY, "https://gamecloud-pay-z1-sandbox.test.qa-a.example");
        prtPro.put(KEY_HOST_WIKI_H5, "https://sogame-dev2.test.qa-a.example");
        prtPro.put(KEY_HOST_HIVE, "https://gamecloud-log-sandbox.test.qa-a.example");
        prtPro.put("api_host_ipv6", "https://gamecloud-prt-ipv6.gamed.vendor-a.example");
        pluginInfoMap.put(ENV_PRT, prtPro);

        Properties sandboxPro = new Properties();
        sandboxPro.put(KEY_HOST_PRIVACY, "https://gamecloud-z1-sandbox.test.qa-a.example");
        sandboxPro.put(KEY_HOST_WIKI, "https://activity-api-sandbox.studio-a.example");
        sandboxPro.put(KEY_HOST_H5, "https://gamecloud-z1-sandbox.test.qa-a.example");
        sandboxPro.put(KEY_HOST, "https://gamecloud-z1-sandbox.test.qa-a.example");
        sandboxPro.put(KEY_HOST_PASSPORT, "https://gamecloud-passport-sandbox.test.qa-a.example");
        sandboxPro.put(KEY_HOST_PAY, "https://gamecloud-pay-z1-sandbox.test.qa-a.example");
        sandboxPro.put(KEY_HOST_WIKI_H5, "https://www-sandbox.studio-a.example");
        sandboxPro.put(KEY_HOST_HIVE, "https://gamecloud-log-sandbox.test.qa-a.example");
        sandboxPro.put("api_host_ipv6", "https://gamecloud-sandbox-ipv6.gamed.vendor-a.example");
        pluginInfoMap.put(ENV_SANDBOX, sandboxPro);

        // The online and staging tables each carry all twelve field keys, so every field is
        // replaced there. Each of the four tables also has api_host_ipv6, which no field uses.
        Properties onlinePro = new Properties();
        onlinePro.put(KEY_HOST_OAUTH, HOST_OAUTH_API_ONLINE);
        onlinePro.put(KEY_HOST_WIKI, "https://activity-api.studio-a.example");
        onlinePro.put(KEY_HOST_PAY, "https://gamecloud-pay-z1.gamed.vendor-a.example");
        onlinePro.put(KEY_HOST_BLACK_TAG_QUICK_LOGIN, HOST_QUICK_LOGIN_ONLINE);
        onlinePro.put(KEY_HOST_KWAI_QUICK_LOGIN, HOST_QUICK_LOGIN_ONLINE);
        onlinePro.put(KEY_HOST_WIKI_H5, "https://dream.studio-a.example");
        onlinePro.put(KEY_HOST_GATEWAY_PAY, "https://www.pay-a.example");
        onlinePro.put(KEY_HOST_PRIVACY, "https://gamecloud-z1.gamed.vendor-a.example");
        onlinePro.put(KEY_HOST_H5, "https://gamecloud-z1.gamed.vendor-a.example");
        onlinePro.put(KEY_HOST, "https://gamecloud-z1.gamed.vendor-a.example");
        onlinePro.put(KEY_HOST_PASSPORT, "https://gamecloud-passport.gamed.vendor-a.example");
        onlinePro.put(KEY_HOST_HIVE, "https://gamecloud-z1-gateway.gamed.vendor-a.example");
        onlinePro.put("api_host_ipv6", "https://gamecloud-z1-ipv6.gamed.vendor-a.example");
        pluginInfoMap.put(ENV_ONLINE, onlinePro);

        Properties stagingPro = new Properties();
        stagingPro.put(KEY_HOST_OAUTH, "https://oauth-api.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_WIKI, "https://activity-game.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_PAY, "https://gamecloud-gateway-pay.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_BLACK_TAG_QUICK_LOGIN, "https://game-platform.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_KWAI_QUICK_LOGIN, "https://id-staging.corp.vendor-a.example");
        stagingPro.put(KEY_HOST_WIKI_H5, "https://sogame-dev2.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_GATEWAY_PAY, "https://pay-staging.test.qa-a.example");
        stagingPro.put(KEY_HOST_PRIVACY, "https://gamecloud-api-set.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_H5, "https://gamecloud-api-set.staging.vendor-a.example");
        stagingPro.put(KEY_HOST, "https://gamecloud-api-set.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_PASSPORT, "https://gamecloud-passport.staging.vendor-a.example");
        stagingPro.put(KEY_HOST_HIVE, "https://gamecloud-api.staging.vendor-a.example");
        stagingPro.put("api_host_ipv6", "https://gamecloud-test-ipv6.gamed.vendor-a.example");
        pluginInfoMap.put(ENV_STAGING, stagingPro);

        return pluginInfoMap.get(currentEnv);
    }
}
