/*
 * Chooses the locale the SDK shows its strings in and applies it to an activity's Resources. The
 * chosen locale lives in the static mAppLocale. It is set by setAppLanguage or filled lazily by
 * getAppLocale, first from the stored language code and otherwise from the system locale, which is
 * read once and kept in mSysLocale. String lookups compare the requested locale with mAppLocale
 * and, when they differ, read from a context built with a copied configuration. Only
 * setAppLanguage rewrites an activity's own Resources, so strings read through them follow the
 * chosen locale only after it has run on that activity.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;

import java.util.Locale;

public class LanguageUtil {

    private static final String LOCALE_TAIWAN = "zh-TW";
    private static final String TAG = "LanguageUtil";

    /**
     * 系统默认设备区域/语言
     */
    private static Locale mSysLocale;

    /**
     * SDK应用内的语言
     */
    private static Locale mAppLocale;

    public static void changAppLanguage(Activity activity) {
        // The "isOversea" flag defaults to true when absent. False forces "zh", which
        // language2Locale maps to Locale.CHINA. True applies the stored code and leaves the
        // activity untouched when nothing is stored. Exceptions from setAppLanguage are logged,
        // not rethrown.
        boolean isOversea = SharedDataManager.getInstance().getData("isOversea", true);
        // isOversea=false: language should be zh-cn, otherwise change language follow host
        if (!isOversea) {
            try {
                setAppLanguage(activity, Locale.CHINA.getLanguage());
            } catch (Exception e) {
                Flog.e(TAG, "setAppLanguage exception:" + e.getMessage());
            }
        } else {
            String language = getCacheAppLanguage();
            if (TextUtils.isEmpty(language)) return;
            try {
                Flog.d(TAG, activity.getLocalClassName() + " setAppLanguage=" + language);
                setAppLanguage(activity, language);
            } catch (Exception e) {
                Flog.e(TAG, "setAppLanguage exception:" + e.getMessage());
            }
        }
    }


    /**
     * 设置SDK应用内的语言, 同时手动改变context的语言
     */
    public static void setAppLanguage(Context activityContext, String language) throws Exception {
        Flog.d(TAG, "setAppLanguage input language=" + language);
        if (TextUtils.isEmpty(language))
            throw new Exception("setAppLanguage language is empty");
        if (activityContext == null)
            throw new Exception("setAppLanguage context is null");

        //更换资源文件的区域
        Resources resources = activityContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // An unrecognised code such as "zh-CN" or "EN" maps to null and falls back to Locale.US.
        // mAppLocale is assigned here, before the configuration is applied.
        mAppLocale = language2Locale(language);
        if (mAppLocale == null) mAppLocale = Locale.US;
        // The configuration comes from getConfiguration and is changed in place. On API 24 and
        // above the locale list is replaced by a one-entry list, so the chosen locale is the only
        // one offered for resource matching.
        configuration.setLocale(mAppLocale);
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = new LocaleList(mAppLocale);
            configuration.setLocales(localeList);
        }
        //确保 resources 和 Configuration 使用相同的 newLocale 更新
        activityContext.createConfigurationContext(configuration);
        // This pushes the new locale into this Resources instance, which is what getStringByLocal
        // reads when asked for mAppLocale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Flog.d(TAG, "setAppLanguage result=" + mAppLocale.toString());
    }

    /**
     * 返回设置的语言，未设置时返回系统默认语言
     */
    public static String getAppLanguage() {
        String language = null;
        if (mAppLocale != null) {
            Flog.d(TAG, "getAppLanguage appLocale cache=" + mAppLocale.getLanguage());
            // 特殊处理 zh-TW
            language = Locale.TAIWAN.equals(mAppLocale) || mAppLocale.toLanguageTag().contains("Hant") ? LOCALE_TAIWAN : mAppLocale.getLanguage();
        } else {
            // This branch does not set mAppLocale. A stored code is returned exactly as stored,
            // and an empty value or the literal "null" falls through to the default locale.
            String saveLanguage = getCacheAppLanguage();
            Flog.d(TAG, "getAppLanguage cache language=" + saveLanguage);
            if (TextUtils.isEmpty(saveLanguage) || "null".equalsIgnoreCase(saveLanguage)) {
                String languageTag = Locale.getDefault().toLanguageTag();
                Flog.d(TAG, "getAppLanguage default language tag=" + languageTag);
                if (!TextUtils.isEmpty(languageTag) && languageTag.contains("Hant")) {
                    language = LOCALE_TAIWAN;
                } else {
                    language = Locale.getDefault().getLanguage();
                }
            } else {
                language = saveLanguage;
            }
        }
        Flog.d(TAG, "getAppLanguage=" + language);
        return language;
    }

    /**
     * 取本地缓存的设置语言，缺省为空字符串
     */
    public static String getCacheAppLanguage() {
        return MMKVUtils.getString("allin_sdk_game_config", "allin_sdk_language", "");
    }

    /**
     * 应用内的语言
     */
    public static Locale getAppLocale() {
        //优先返回已经设置的区域
        if (mAppLocale != null) {
            // Once mAppLocale is set, including by the system-locale fallback below, later changes
            // to the stored code are not seen here. getAppLanguage then reports that locale rather
            // than the stored code.
            return mAppLocale;
        }
        //其次返回本地设置的区域
        mAppLocale = language2Locale(getCacheAppLanguage());
        if (mAppLocale != null) {
            return mAppLocale;
        }
        //最后返回系统区域
        mAppLocale = getSystemLocale();
        return mAppLocale;
    }

    /**
     * 获取指定区域的字符串资源
     */
    public static String getStringByLocal(Context activityContext, String resName, Locale locale) {
        // Whatever id ResUtil.getString yields is read in the requested locale, and a lookup that
        // throws gives an empty string.
        int id = ResUtil.getString(activityContext, resName);
        return getStringByLocal(activityContext, id, locale);
    }

    /**
     * 获取指定区域的字符串资源
     */
    public static String getStringByLocal(Context activityContext, int id, Locale locale) {
        String result = "";
        try {
            Resources resources;
            // Identity comparison: only the same Locale instance as mAppLocale uses the activity's
            // own Resources. An equal but separate instance takes the copied-configuration path
            // and gives the same outcome.
            if (locale == mAppLocale) {
                resources = activityContext.getResources();
            } else {
                // The configuration is copied so the activity's own Resources keep their locale.
                Configuration configuration = new Configuration(activityContext.getResources().getConfiguration());
                configuration.setLocale(locale);
                //创建当前configuration的配置资源
                Context context = activityContext.createConfigurationContext(configuration);
                resources = context.getResources();
            }
            return resources.getString(id);
        } catch (Exception e) {
            // Any failure, such as Resources.NotFoundException for an unknown id, is logged and
            // yields an empty string.
            Flog.d(TAG, "getStringByLocal exception e:" + e);
        }
        return result;
    }

    /**
     * 获取字符串资源
     */
    public static String getString(Context context, String resName) {
        // getAppLocale may initialise mAppLocale as a side effect.
        return getStringByLocal(context, resName, getAppLocale());
    }

    /**
     * 获取字符串资源
     */
    public static String getString(Context context, int id) {
        return getStringByLocal(context, id, getAppLocale());
    }

    /**
     * 设置字符串
     */
    public static void setText(TextView textView, String resName) {
        if (textView == null) return;
        // An empty name passes this check and is looked up like any other.
        if (resName == null) return;
        Context context = textView.getContext();
        textView.setText(getString(context, resName));
    }

    public static Locale getSystemLocale() {
        // Read once per process and then kept, so a system language change after the first call is
        // not picked up. On API 24 and above the first entry of the default list is taken.
        if (mSysLocale != null) {
            return mSysLocale;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            mSysLocale = LocaleList.getDefault().get(0);
        } else {
            mSysLocale = Locale.getDefault();
        }
        return mSysLocale;
    }

    /**
     * 系统区域语言标识
     */
    public static String getSystemLanguageTag() {
        // For a system locale of English (United States) this gives "en-US", getSystemCountry
        // gives "US" and getSystemLanguage gives "en".
        return getSystemLocale().toLanguageTag();
    }

    /**
     * 系统区域码
     */
    public static String getSystemCountry() {
        return getSystemLocale().getCountry();
    }

    /**
     * 系统语言标识
     */
    public static String getSystemLanguage() {
        return getSystemLocale().getLanguage();
    }

    /**
     * 把语言表示映射到Locale对象
     */
    private static Locale language2Locale(String language) {
        // Matching is exact and case-sensitive. Codes outside this table return null, which
        // setAppLanguage turns into Locale.US and getAppLocale into the system locale.
        if (TextUtils.isEmpty(language)) return null;
        Locale locale = null;
        switch (language) {
            case "zh":
                locale = Locale.CHINA;
                break;
            case "zh-TW":
                locale = Locale.TAIWAN;
                break;
            case "en":
                locale = Locale.US;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "de":
                locale = Locale.GERMANY;
                break;
            case "ru":
                locale = new Locale("ru", "RU");
                break;
            case "pt":
                locale = new Locale("pt", "PT");
                break;
            case "es":
                locale = new Locale("es", "ES");
                break;
            case "th":
                locale = new Locale("th", "TH");
                break;
            default:
                break;
        }
        return locale;
    }

}
