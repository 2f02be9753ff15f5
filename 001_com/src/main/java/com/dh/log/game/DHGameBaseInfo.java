/*
 * Names the fixed fields that DHGameHandler copies when this class is passed as the base-info
 * class.
 */
package com.dh.log.game;

/**
 * 游戏日志的基础信息字段：每条记录都带上这些字段（来自 DHLogInit.put 的值）
 */
public class DHGameBaseInfo {
    public static final String[] FIELDS = {"dev_uuid", "dev_imei", "sdk_ver"};
}
