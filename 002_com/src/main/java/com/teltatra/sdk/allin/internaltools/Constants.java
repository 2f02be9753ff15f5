/*
 * Central list of integer result codes, function names and an activity request code used by the
 * internal tools module. The result codes sit in the 20042–20108 range and are grouped by feature:
 * album and photo access, scheme list setup, ping, language, network-card binding and monitoring,
 * opening H5 pages and opening the app store.
 */
package com.teltatra.sdk.allin.internaltools;

public class Constants {
    //保存图片到相册 错误码
    public static final int CODE_SAVE_IMAGE_TO_ALBUM_FAILURE = 20042;
    /**
     * Codes in this block cover scheme-list setup, package name checks, the photo album and ping
     * results, in ascending order.
     */
    public static final int CODE_INIT_SCHEME_LIST_FAILURE = 20045;
    public static final int CODE_CONFIG_PACKAGE_NAME_INVALID = 20046;
    public static final int CODE_OPEN_PHOTO_ALBUM_FAILURE = 20049;
    public static final int CODE_OPEN_PHOTO_DATA_NULL = 20050;
    public static final int CODE_OPEN_PHOTO_PERMISSION_DENIED = 20051;
    public static final int GET_PING_RESULT_ERROR_CODE = 20052;

    public static final int CODE_LANGUAGE_FAILED = 20063;
    /**
     * Network-card codes use the separate 20603–20606 block, covering binding, unsupported
     * systems, an unregistered monitor and an invalid descriptor.
     */
    public static final int CODE_NETWORK_CARD_BIND_FAILED = 20603;
    public static final int CODE_NETWORK_CARD_MONITOR_UNSUPPORT_SYSTEM = 20604;
    public static final int CODE_NETWORK_CARD_MONITOR_UNREGISTERED = 20605;
    public static final int CODE_INVALID_FD = 20606;
    /**
     * 函数名称
     **/
    public static final String FUNC_SAVE_IMAGE_TO_ALBUM = "saveImageToAlbum";
    /**
     * Function-name values are plain strings, so they must match the caller's name exactly,
     * including case.
     */
    public static final String FUNC_INIT_SCHEME_LIST = "initSchemeList";

    /**********************************打开H5常量定义*****************************************/
    public static final int CODE_OPEN_BS_FAILURE = 20063;
    /**
     * The parameter error for opening H5 pages uses 20062, next to the language codes 20060 and
     * 20061 defined below.
     */
    public static final int CODE_OPEN_BS_PARAMS_ERROR = 20062;

    /**********************************国际化常量定义*****************************************/

    public static final int CODE_LANGUAGE_ILLEGAL_PARAMETER = 20060;
    public static final int CODE_LANGUAGE_NOT_SUPPORT = 20061;

    /**********************************AppStore常量定义****************************************/
    public static final int CODE_OPEN_APPSTORE_FAILURE = 20108;

    /**
     * 请求码
     */
    public static final int ALLIN_CHOOSE_PHOTO_REQUEST_CODE = 0x1234;
}
