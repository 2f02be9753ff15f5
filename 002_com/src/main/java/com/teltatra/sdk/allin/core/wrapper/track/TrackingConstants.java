/*
 * Holds the shared string keys, integer codes and event names used by tracking and crash
 * reporting. Other classes use these keys as report fields, so changing a literal value changes
 * what is reported. Java constant names are only identifiers and can be renamed freely. Some names
 * do not match their values, and the value is what counts. For example, KEY_PUBLISH_APP_MARKET
 * reports as "distribution-channels". isLoggable is the only method.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.util.Log;

public class TrackingConstants {

    /**
     * These keys use the camelCase literals that appear in reports. The snake_case keys further
     * down keep their own style. Callers should rely on the exact strings.
     */
    public static final String KEY_KWAI_MAC_ADDRESS = "macAddress";
    public static final String KEY_KWAI_CPU_CORE = "cpuCore";
    public static final String KEY_KWAI_CPU_MODE = "cpuModel";
    public static final String KEY_KWAI_CPU_FREQ = "cpuFreq";
    public static final String KEY_KWAI_APP_MEMORY = "appMemory";
    public static final String KEY_KWAI_PROXY = "proxy";
    public static final String KEY_KWAI_ALL_MEMORY = "allMemory";
    public static final String KEY_KWAI_WIFI_RSSI = "wifiRssi";
    public static final String KEY_KWAI_LDNS = "ldns";
    public static final String KEY_KWAI_LOCATION = "location";
    public static final String KEY_RANDOM_ID = "random_id";

    /**
     * CrashSightImpl stores the current environment under this key. It writes "release" where the
     * host reports "online".
     */
    public static final String KEY_ALLIN_SDK_ENV = "allin_sdk_env";

    public static final String KEY_ALLIN_SDK_NAME = "allin_sdk_name";

    public static final String KEY_ALLIN_SDK_VERSION = "allin_sdk_version";

    public static final String KEY_CHANNEL_SDK_VERSION = "channel_sdk_version";


    /**
     * The backup OAID key is separate from KEY_KWAI_OAID, so both values can be sent side by side.
     */
    public static final String KEY_KWAI_OAID_BACKUP = "oaid_backup";

    public static final String KEY_KWAI_OAID = "oaid";
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_GAME_SERVER_ID = "game_server_id";
    /**
     * The constant name and its value differ: the key sent is "kwai_device_id".
     */
    public static final String KEY_KWAI_ANDROID_ID = "kwai_device_id";
    public static final String KEY_ALLIN_SDK_SIGN = "allin_header_sign";
    public static final String KEY_KWAI_ALL_DISK = "allDisk";
    public static final String KEY_KWAI_RESIDUE_DISK = "residueDisk";
    public static final String KEY_USE_NEW_CS = "use_new_cs";
    /**
     * 测试id
     */
    public static final String KEY_TEST_ID = "test_id";
    /**
     * 角色扩展信息
     */
    public static final String KEY_GAME_EXTENSION = "game_extension";
    public static final String KEY_KWAI_SIGNAL_LEVEL = "signalLevel";
    /**
     * 是否模拟器
     */
    public static final String KEY_IS_SIMULATOR = "is_simulator";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_PACKAGE_CHANNEL = "package_channel";
    /**
     * The value carries a "key_" prefix, unlike the neighbouring keys, so it is not the same
     * string as "af_id".
     */
    public static final String KEY_AF_ID = "key_af_id";
    public static final String KEY_PUBLISH_APP_MARKET = "distribution-channels";
    public static final String KEY_STSTEM_DEVICE_ID = "system_deviceid";
    public static final String KEY_GAID = "gaid";
    /**
     * 游戏安装时间
     */
    public static final String KEY_APP_INSTALL_TIME = "app_install_time";
    /**
     * The channel type codes are distinct integers from 1 to 7, one per channel. Any stored or
     * transmitted codes depend on these exact numbers.
     */
    public static final int CHANNEL_TYPE_KWAI = 1;
    public static final int CHANNEL_TYPE_BYTEDANCE = 2;
    public static final int CHANNEL_TYPE_GDT = 3;
    public static final int CHANNEL_TYPE_HIO = 4;
    public static final int CHANNEL_TYPE_REYUN = 5;
    public static final int CHANNEL_TYPE_APPSFLYER = 6;
    public static final int CHANNEL_TYPE_FACEBOOK = 7;
    /**
     * These action names are sent as strings. The init action is "SDK_int", not "SDK_init".
     */
    public static final String ACTION_ALLIN_SDK_DSPSDK_INIT = "SDK_int";
    public static final String ACTION_ALLIN_SDK_DSPSDK_REGISTER = "register";
    public static final String ACTION_ALLIN_SDK_DSPSDK_ACTIVATION = "activation";
    public static final String ACTION_ALLIN_SDK_DSPSDK_PURCHASE = "purchase";


    /**
     * The error codes start at 50000, which keeps them apart from small platform codes.
     */
    public static class Code {
        public static final int CODE_INVALID_PARAMS = 50000;
        public static final int CODE_TRACE_ROUTE_FAILED = 50001;
    }

    /**
     * The three OAID upload event names mark the start of an upload and its success or failure.
     */
    public static class Event {
        public static final String EVENT_UPLOAD_OAID_START = "uploadOAIDStart";
        public static final String EVENT_UPLOAD_OAID_SUCCESS = "uploadOAIDSuccess";
        public static final String EVENT_UPLOAD_OAID_FAILED = "uploadOAIDFailed";
    }

    /**
     * Returns true only when the "Tracking_" tag is enabled at DEBUG level. Android's default
     * threshold for a tag is INFO, so this is normally false unless the log level for that tag is
     * raised on the device.
     */
    public static boolean isLoggable() {
        return Log.isLoggable("Tracking_", Log.DEBUG);
    }
}
