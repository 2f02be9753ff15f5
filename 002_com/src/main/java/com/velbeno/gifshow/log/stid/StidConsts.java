/*
 * Gathers the string keys used around stid data and maps ids between them. Three parallel key sets
 * name the same seven ids: the StidContainer keys, the server StExParams top keys with the s_
 * prefix, and the client ones with the c_ prefix. The mapping methods turn a container key into
 * its server or client key, and isStExParamClientTopKey tests whether a string is one of the
 * client keys. Unknown input gives an empty string or false rather than an error.
 */
package com.velbeno.gifshow.log.stid;

import com.velbeno.utility.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StidConsts {

    // StidContainer 中的 key
    public static final String KEY_STID_CONTAINER = "stid_container";
    // stid container 合并值
    public static final String KEY_STID_MERGE = "stid_merge";
    // stid container 中的 扩展字段
    public static final String KEY_STID_EX_FIELD_F = "f";
    // StidContainer 合并值中的扩展字段
    public static final String KEY_ST_EX_PARAMS = "st_ex_params";
    //合并数组
    public static final String KEY_ST_MERGE_ARRAY = "st_merge_array";

    public static final String KEY_ST_STID_CLIPPED = "stid_clipped";
    public static final String STID_MERGE_DIVIDER = ",";

    public static final String STID_FIELD_DIVIDER = "|";

    // no4公参 id的key。
    public static final String KEY_NO4_COMMON_ST_SSID = "c_s";
    public static final String KEY_NO4_COMMON_ST_RECO_ID = "c_r";
    public static final String KEY_NO4_COMMON_ST_RECO_STGY_ID = "c_rs";
    public static final String KEY_NO4_COMMON_ST_KS_ORDER_ID = "c_k";
    public static final String KEY_NO4_COMMON_ST_DPLINK_ID = "c_d";
    public static final String KEY_NO4_COMMON_ST_AD_ID = "c_a";
    public static final String KEY_NO4_COMMON_ST_PUSH_ID = "c_p";
    // no4 id的key
    public static final String KEY_NO4_INTER_ST_SSID = "i_s";
    public static final String KEY_NO4_INTER_ST_RECO_ID = "i_r";
    public static final String KEY_NO4_INTER_ST_RECO_STGY_ID = "i_rs";
    public static final String KEY_NO4_INTER_ST_KS_ORDER_ID = "i_k";
    public static final String KEY_NO4_INTER_ST_DPLINK_ID = "i_d";
    public static final String KEY_NO4_INTER_ST_AD_ID = "i_a";
    public static final String KEY_NO4_INTER_ST_PUSH_ID = "i_p";

    /**
     * SOURCE retention drops the annotation after compiling, so it only marks which strings a
     * parameter expects; nothing at run time stops other strings from being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StidContainerKey {
        String ST_SSID = "st_ssid";
        String ST_RECO_ID = "st_reco_id";
        String ST_RECO_STGY_ID = "st_reco_stgy_id";
        String ST_KS_ORDER_ID = "st_ks_order_id";
        String ST_DPLINK_ID = "st_dplink_id";
        String ST_AD_ID = "st_ad_id";
        String ST_PUSH_ID = "st_push_id";
    }

    /**
     * NOTE 服务端对StidContainer中的id的命名会维持在s_前缀
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StExParamServerTopKey {
        /**
         * These values are exactly what stidIdKeyToServerExParamsKey returns, so changing one
         * changes that method's result.
         */
        String SSID = "s_ss";
        String RECO_ID = "s_reco";
        String RECO_STGY_ID = "s_stgy";
        String KS_ORDER_ID = "s_orid";
        String DPLINK_ID = "s_dp";
        String AD_ID = "s_ad";
        String PUSH_ID = "s_push";

    }

    /**
     * 客户端 StExParams 的顶层 key，以 c_ 为前缀
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StExParamClientTopKey {
        String SSID = "c_ss";
        String RECO_ID = "c_reco";
        String RECO_STGY_ID = "c_stgy";
        String KS_ORDER_ID = "c_orid";
        String DPLINK_ID = "c_dp";
        String AD_ID = "c_ad";
        String PUSH_ID = "c_push";
    }

    /**
     * 是否是对外的ExParams里面的顶层key
     *
     * @param key key
     * @return 是否
     */
    public static boolean isStExParamClientTopKey(String key) {
        // Keys that TextUtils.isEmpty accepts return false before the switch; for instance
        // "c_reco" returns true, while the server key "s_reco" returns false.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Each of the seven client top keys falls through to the shared return true.
        switch (key) {
            case StExParamClientTopKey.SSID:
            case StExParamClientTopKey.RECO_ID:
            case StExParamClientTopKey.RECO_STGY_ID:
            case StExParamClientTopKey.KS_ORDER_ID:
            case StExParamClientTopKey.DPLINK_ID:
            case StExParamClientTopKey.AD_ID:
            case StExParamClientTopKey.PUSH_ID:
                return true;
            default:
                return false;
        }
    }

    /**
     * 给出StidContainer 中的id的Key 映射到服务端 StExParam 中的key。
     *
     * @param id 见{@link StidContainerKey}
     * @return stExParam的key，未知时为空串
     */
    public static String stidIdKeyToServerExParamsKey(@StidContainerKey String id) {
        // There is no null guard here, and switching on a null String throws NullPointerException.
        // Example: "st_ad_id" gives "s_ad", while a key outside StidContainerKey, such as "ad_id",
        // gives the empty string.
        switch (id) {
            case StidContainerKey.ST_SSID:
                return StExParamServerTopKey.SSID;
            case StidContainerKey.ST_RECO_ID:
                return StExParamServerTopKey.RECO_ID;
            case StidContainerKey.ST_RECO_STGY_ID:
                return StExParamServerTopKey.RECO_STGY_ID;
            case StidContainerKey.ST_KS_ORDER_ID:
                return StExParamServerTopKey.KS_ORDER_ID;
            case StidContainerKey.ST_DPLINK_ID:
                return StExParamServerTopKey.DPLINK_ID;
            case StidContainerKey.ST_AD_ID:
                return StExParamServerTopKey.AD_ID;
            case StidContainerKey.ST_PUSH_ID:
                return StExParamServerTopKey.PUSH_ID;
            default:
                return "";
        }
    }

    /**
     * 给出StidContainer 中的id的Key 映射到客户端 StExParam 中的key。
     *
     * @param id 见{@link StidContainerKey}
     * @return stExParam的key，未知时为空串
     */
    public static String stidIdKeyToClientExParamsKey(@StidContainerKey String id) {
        // Mirrors the server mapping case for case with the c_ keys, e.g. "st_push_id" gives
        // "c_push"; every non-empty result here makes isStExParamClientTopKey return true, and a
        // null id throws NullPointerException as above.
        switch (id) {
            case StidContainerKey.ST_SSID:
                return StExParamClientTopKey.SSID;
            case StidContainerKey.ST_RECO_ID:
                return StExParamClientTopKey.RECO_ID;
            case StidContainerKey.ST_RECO_STGY_ID:
                return StExParamClientTopKey.RECO_STGY_ID;
            case StidContainerKey.ST_KS_ORDER_ID:
                return StExParamClientTopKey.KS_ORDER_ID;
            case StidContainerKey.ST_DPLINK_ID:
                return StExParamClientTopKey.DPLINK_ID;
            case StidContainerKey.ST_AD_ID:
                return StExParamClientTopKey.AD_ID;
            case StidContainerKey.ST_PUSH_ID:
                return StExParamClientTopKey.PUSH_ID;
            default:
                return "";
        }
    }


}
