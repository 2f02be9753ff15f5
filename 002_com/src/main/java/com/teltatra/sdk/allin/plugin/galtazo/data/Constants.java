/*
 * Shared constants for the jump feature: default image ratio, parameter names, a request code, the
 * log tag, action names and result codes. The request code and the invalid-params error code share
 * the value 20100, so tell them apart by context.
 */
package com.teltatra.sdk.allin.plugin.galtazo.data;

public class Constants {

    public static final String DEFAULT_IMAGE_RATIO = "16_9";
    public static final String PARAMS_JUMP_BANNER_LIST = "jump_banner_list";
    public static final String PARAMS_JUMP_KEY = "jump_key";
    /**
     * Has the same value as ERROR_CODE_INVALID_PARAMS; one is a request code and the other a
     * result code.
     */
    public static final int REQUEST_CODE_WEB_VIEW = 20100;
    public static final String TAG = "quick_jump";

    /**
     * Compared against the config response's result field; any other value, including a missing
     * one read as 0, is a failure.
     */
    public static final int SERVER_SUCCESS = 1;

    /**
     * Action names, one per call, callback and dialog stage (show, click, close, transfer).
     */
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_CALL = "allin_sdk_kwaijump_call";
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_CALLBACK = "allin_sdk_kwaijump_callback";
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_DIALOG_SHOW = "allin_sdk_kwaijump_dialog_show";
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_DIALOG_CLICK = "allin_sdk_kwaijump_dialog_click";
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_DIALOG_CLOSE = "allin_sdk_kwaijump_dialog_close";
    public static final String ACTION_ALLIN_SDK_KWAIJUMP_DIALOG_TRANSFER = "allin_sdk_kwaijump_dialog_transfer";

    /**
     * Same value as SERVER_SUCCESS and the literal that GaltaZoConfigBean.isSuccess checks.
     */
    public static final int ERROR_CODE_SUCCESS = 1;
    /**
     * Failure codes run from 20100 to 20103, one per failure case.
     */
    public static final int ERROR_CODE_INVALID_PARAMS = 20100;
    public static final int ERROR_CODE_KEY_NO_FOUND = 20101;
    public static final int ERROR_CODE_JUMP_EXTERNAL_APP_ERROR = 20102;
    public static final int ERROR_CODE_APPSTORE_SCORE_JUMP_LINK_EMPTY = 20103;

}
