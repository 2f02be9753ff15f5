/*
 * Holds the shared numeric and string constants of the mock tools component. The FUNC_ values 0 to
 * 9 are the type ids that the function classes in func return from getFuncType, and each of those
 * classes returns a different one. The MONITOR_MSG_ values 0 to 3 are a separate set whose numbers
 * overlap the FUNC_ ids, so a value from one set cannot be read as a value from the other.
 * COLOR_BUTTON_BG is parsed from its hex string once, when the class is loaded.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

import android.graphics.Color;

/**
 * @name Constants
 * @description 常量
 */
public class Constants {

    /******************************Tag常量******************************/
    public static final String TAG_MONITOR = "mock_monitor";

    /******************************Channel常量******************************/
    public static final String MOCK_CHANNEL_NAME = "com.teltatra.sdk.allin.mock.platform.PlatformMock";

    public static final int MONITOR_LOG_BATCH_SIZE = 50;

    /**
     * 开发者白名单参数键
     */
    public static final String PARAMS_WHITE_LIST = "DEVELOPER_WHITE_LIST";

    /**
     * 监控默认配置文件路径
     */
    public static final String MONITOR_CONFIG_PATH = "monitor";

    /**
     * 按钮背景色
     */
    public static final int COLOR_BUTTON_BG = Color.parseColor("#FF9C12");

    /***
     * 环境切换
     */
    public static final int FUNC_ENV_SWITCH = 0;

    /**
     * 设备信息
     */
    public static final int FUNC_DEVICE_INFO = 1;

    /**
     * 服务器地址
     */
    public static final int FUNC_SERVER_ADDRESS = 2;

    /**
     * 账号信息
     */
    public static final int FUNC_ACCOUNT_INFO = 3;

    /**
     * 插件列表
     */
    public static final int FUNC_PLUGIN_LIST = 4;

    /**
     * 配置信息
     */
    public static final int FUNC_OPTIONS_INFO = 5;

    /***************************** 监控输出控制相关 **********************************/

    /**
     * 接口监控
     */
    public static final int FUNC_API_MONITOR = 6;

    /**
     * 泳道id
     */
    public static final int FUNC_API_LANE_ID = 7;

    /**
     * 测试崩溃
     */
    public static final int FUNC_TEST_CRASH = 8;

    /**
     * 上传日志
     */
    public static final int FUNC_UPLOAD_LOG = 9;

    /**
     * monitor 写入日志
     */
    public static final int MONITOR_MSG_WRITE_LOG = 0;

    /**
     * 生成文件名并创建监控文件
     */
    public static final int MONITOR_MSG_CREATE_FILE = 1;

    /**
     * 监控sdk中断
     */
    public static final int MONITOR_MSG_RELEASE = 2;

    /**
     * 监控sdk启动
     */
    public static final int MONITOR_MSG_RESTART = 3;
}
