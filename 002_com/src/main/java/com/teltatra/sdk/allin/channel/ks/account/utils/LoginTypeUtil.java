/*
 * Maps login-type strings to LoginType values and decides which types the current switches and
 * device allow. It also builds the ordered list of types shown on the login panel. That order
 * comes from a cached MMKV string (default DSP package only), from the allin properties, or from a
 * built-in default list. It is then adjusted so the device brand or "phone" comes first. Both the
 * raw order and the filtered supported order are kept in static lists, and once non-empty these
 * are reused by later calls instead of being rebuilt.
 */
package com.teltatra.sdk.allin.channel.ks.account.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.AppInstallHelper;
import com.teltatra.sdk.allin.channel.ks.union.UnionPlatformManager;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class LoginTypeUtil {


    // 登录方式转换 String -> LoginType
    public static LoginType typeStr2LoginType(String type) {

        // The literal "phone" resolves to quick-click when the operator manager already has a
        // phone number, and to verification-code otherwise. Empty or unmatched strings give
        // UNKNOWN, never null.
        LoginType mLoginType = LoginType.UNKNOWN;

        if (TextUtils.isEmpty(type)) {
            return mLoginType;
        }
        if ("phone".equals(type)) {
            if (TextUtils.isEmpty(OperatorManager.getInstance().getPhoneNumber())) {
                mLoginType = LoginType.PHONE_VERIFICATION_CODE;
            } else {
                mLoginType = LoginType.PHONE_QUICK_CLICK;
            }
        } else if (type.equals(LoginType.APP.type())) {
            mLoginType = LoginType.APP;
        } else if (type.equals(LoginType.VISITOR.type())) {
            mLoginType = LoginType.VISITOR;
        } else if (type.equals(LoginType.WECHAT.type())) {
            mLoginType = LoginType.WECHAT;
        } else if (type.equals(LoginType.QQ.type())) {
            mLoginType = LoginType.QQ;
        } else if (type.equals(LoginType.TapTap.type())) {
            mLoginType = LoginType.TapTap;
        } else if (type.equals(LoginType.QRCODE.type())) {
            mLoginType = LoginType.QRCODE;
        } else if (type.equals(LoginType.AUTO.type())) {
            mLoginType = LoginType.AUTO;
        } else if (type.equals(LoginType.USERNAME.type())) {
            mLoginType = LoginType.USERNAME;
        } else if (type.equals(LoginType.OPPO.type())) {
            mLoginType = LoginType.OPPO;
        }

        return mLoginType;
    }

    /**
     * Unlike typeStr2LoginType, this compares the input against both value() and type() of every
     * constant. The first constant in declaration order that matches wins. Empty or unmatched
     * input returns null rather than UNKNOWN.
     */
    public static LoginType transformLoginType(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        for (LoginType loginType : LoginType.values()) {
            if (loginType == null) {
                continue;
            }

            if (value.equals(loginType.value()) || value.equals(loginType.type())) {
                return loginType;
            }
        }
        return null;
    }

    /**
     * Returns null for any unsupported type, including UNKNOWN, because isSupport reaches its
     * final false for it.
     */
    public static LoginType supportLoginType(String type) {
        LoginType transformLoginType = typeStr2LoginType(type);
        if (isSupport(transformLoginType)) {
            return transformLoginType;
        }
        return null;
    }

    public static boolean isSupport(String loginTypeStr) {
        return isSupport(typeStr2LoginType(loginTypeStr));
    }

    /**
     * Each type has its own gate. QQ and WeChat also need the app installed, OPPO needs both the
     * HeyTap switch and union platform support, and AUTO is always allowed. Any other type, such
     * as UNKNOWN, MORE or HISTORY, is unsupported.
     */
    public static boolean isSupport(LoginType loginType) {
        if (loginType == LoginType.PHONE_QUICK_CLICK || loginType == LoginType.PHONE_VERIFICATION_CODE) {
            return KSApiProxy.isShowBlackTagLogin();
        } else if (loginType == LoginType.VISITOR) {
            return KSApiProxy.isTouristAllow();
        } else if (loginType == LoginType.AUTO) {
            return true;
        } else if (loginType == LoginType.QQ) {
            if (KSApiProxy.isQQAllow()) {
                return AppInstallHelper.qqInstalled(KSApiProxy.getContext());
            }
            return false;
        } else if (loginType == LoginType.WECHAT) {
            if (KSApiProxy.isWXAllow()) {
                return AppInstallHelper.wechatInstalled(KSApiProxy.getContext());
            }
            return false;
        } else if (loginType == LoginType.TapTap) {
            return KSApiProxy.isTapAllow();
        } else if (loginType == LoginType.QRCODE) {
            return KSApiProxy.isQrCodeAllow();
        } else if (loginType == LoginType.APP) {
            return KSApiProxy.isKwaiAppAllow();
        } else if (loginType == LoginType.USERNAME) {
            return KSApiProxy.isUsernameAllow() || KSApiProxy.isPhonePasswordLoginEnable();
        } else if (loginType == LoginType.OPPO) {
            return KSApiProxy.isHeyTapAllow() &&
                    UnionPlatformManager.getInstance().supportUnionPlatform();
        }
        return false;
    }

    public static Set<String> getSupportLoginTypeStrSet() {
        final Set<String> supportSet = new HashSet<>();
        for (LoginType loginType : LoginType.values()) {
            // These entries are skipped because they are not concrete login methods for the set.
            if (loginType == LoginType.MORE || loginType == LoginType.AUTO
                    || loginType == LoginType.HISTORY || loginType == LoginType.UNKNOWN) {
                continue;
            }

            // Each constant's type() is resolved again through typeStr2LoginType, so the string
            // added is the resolved type's type(), which can differ from the iterated constant's.
            LoginType transformLoginType = supportLoginType(loginType.type());
            if (transformLoginType == null || transformLoginType == LoginType.UNKNOWN) {
                continue;
            }

            supportSet.add(transformLoginType.type());
        }
        return supportSet;
    }

    /**
     * The fallback panel order used when no configuration supplies one. Arrays.asList makes it
     * fixed-size, so callers work on a copy.
     */
    private static final List<String> mDefaultLoginTypeList = Arrays.asList(
            LoginType.PHONE_QUICK_CLICK.type(),
            LoginType.APP.type(),
            LoginType.VISITOR.type(),
            LoginType.WECHAT.type(),
            LoginType.QQ.type(),
            LoginType.TapTap.type(),
            LoginType.USERNAME.type()
    );

    /**
     * Cached result of getSupportedLoginTypesSorted. While it is non-empty, later changes to
     * switches or installed apps are not reflected, and callers get this same list object.
     */
    private static final List<String> mSupportedLoginTypesSorted = new ArrayList<>();

    public static List<String> getSupportedLoginTypesSorted() {
        if (!mSupportedLoginTypesSorted.isEmpty()) {
            return mSupportedLoginTypesSorted;
        }
        List<String> allLoginPanelSort = getAllLoginPanelSort();
        // Keeps the panel order and drops unsupported entries. For example, an order holding the
        // phone, WeChat and QQ types with WeChat not installed yields phone then QQ, assuming the
        // phone and QQ switches are on.
        for (String loginType : allLoginPanelSort) {
            if (isSupport(loginType)) {
                mSupportedLoginTypesSorted.add(loginType);
            }
        }
        return mSupportedLoginTypesSorted;
    }

    /**
     * Raw panel order, built once. adjustSortForBrand edits it in place, so the front insertions
     * persist across calls.
     */
    private static List<String> mLoginPanelSort = new ArrayList<>();

    public static List<String> getAllLoginPanelSort() {
        if (!mLoginPanelSort.isEmpty()) {
            return adjustSortForBrand(mLoginPanelSort);
        }
        // Copies the default into a resizable ArrayList, because adjustSortForBrand adds and
        // removes entries.
        List<String> mDefaultSortList = new ArrayList<>(mDefaultLoginTypeList);

        String sortParamsStr = MMKVUtils.getString(
                "allin_sdk_game_config",
                "login_panel_sort_new",
                "");

        // The cached string is used only for the default DSP package. Other packages rebuild from
        // the properties, which also refreshes the cache.
        if (KSApiProxy.isDspDefaultPackage() && !TextUtils.isEmpty(sortParamsStr)) {
            mLoginPanelSort = parseSortArray(sortParamsStr, mDefaultSortList);
            return adjustSortForBrand(mLoginPanelSort);
        }

        if (KSApiProxy.getAllinProperties() == null) {
            mLoginPanelSort = mDefaultSortList;
            return adjustSortForBrand(mLoginPanelSort);
        }

        sortParamsStr = KSApiProxy.getAllinProperties().getProperty("login_panel_sort", "");
        if (TextUtils.isEmpty(sortParamsStr)) {
            mLoginPanelSort = mDefaultSortList;
            return adjustSortForBrand(mLoginPanelSort);
        }
        // Puts the phone type at the head of the configured order before caching it under
        // login_panel_sort_new, so a later cached read starts the same way.
        String configLoginSort = prependPhoneToConfigSort(sortParamsStr);
           Flog.d("ALL_","configLoginSort="+configLoginSort);
        if (!TextUtils.isEmpty(configLoginSort)) {
            MMKVUtils.saveString("allin_sdk_game_config", "login_panel_sort_new", configLoginSort);
        }
        mLoginPanelSort = parseSortArray(configLoginSort, mDefaultSortList);
        return adjustSortForBrand(mLoginPanelSort);
    }

    /**
     * When the union platform is supported and HeyTap is allowed, a non-empty device brand string
     * is inserted at the front if it is absent. Otherwise "phone" is moved to the front. The list
     * passed in is usually mLoginPanelSort itself.
     */
    private static List<String> adjustSortForBrand(List<String> sortList) {
        if (UnionPlatformManager.getInstance().supportUnionPlatform() && KSApiProxy.isHeyTapAllow()) { // oppo账号
            String brand = UnionPlatformManager.getInstance().getDeviceBrand();
            if (TextUtils.isEmpty(brand)) {
                return moveToPhoneFirst(sortList);
            } else {
                if (!sortList.contains(brand)) {
                    sortList.add(0, brand);
                }
                return sortList;
            }
        } else {
            return moveToPhoneFirst(sortList);
        }
    }

    private static List<String> moveToPhoneFirst(List<String> sortList) {
        if (sortList != null && !sortList.isEmpty()) {
            int phoneIndex = sortList.indexOf("phone");
            // Index 0 needs no move, and -1 means "phone" is absent. Example: [a, phone, b]
            // removes index 1 and reinserts it, giving [phone, a, b].
            if (phoneIndex > 0) {
                sortList.add(0, sortList.remove(phoneIndex));
            }
        }
        return sortList;
    }

    private static String prependPhoneToConfigSort(String configLoginSort) {
        // The check is on the raw text, not on parsed entries, so any occurrence of the phone type
        // text leaves the string unchanged.
        if (configLoginSort.contains(LoginType.PHONE_QUICK_CLICK.type())) {
            return configLoginSort;
        }
        try {
            JSONArray newArray = new JSONArray();
            newArray.put(LoginType.PHONE_QUICK_CLICK.type());

            // If the string is not a JSON array, the catch returns it unchanged, and
            // parseSortArray later falls back to the default order.
            JSONArray oldArray = new JSONArray(configLoginSort);
            for (int i = 0; i < oldArray.length(); i++) {
                newArray.put(oldArray.get(i));
            }

            return newArray.toString();
        } catch (Exception exception) {
            Flog.e("ALL_","prependPhoneToConfigSort exception: " + exception.getMessage());
            return configLoginSort;
        }
    }

    /**
     * Invalid JSON or an empty array returns the defaultSort object itself. Otherwise entries keep
     * their order, and empty or repeated strings are dropped, e.g. ["b","","b","a"] gives [b, a].
     */
    private static List<String> parseSortArray(String jsonArrayStr, List<String> defaultSort) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrayStr);
        } catch (Exception exception) {
            Flog.e("ALL_", "getLoginPanelSort to JSONArray exception:" + exception.getMessage());
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            return defaultSort;
        }

        List<String> sortList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString converts non-string entries to their text form, so a number entry becomes
            // its digits rather than being skipped.
            String loginType = jsonArray.optString(i);
            if (!TextUtils.isEmpty(loginType) && !sortList.contains(loginType)) {
                sortList.add(loginType);
            }
        }
        return sortList;
    }

}
