/*
 * Collects the integer error codes the gateway plugin uses for zone, server-list, role, account
 * and server-status failures. Each is a public static final int, and the trailing Chinese note
 * gives its meaning.
 */
package com.teltatra.sdk.allin.plugin.gateway;

/**
 * The codes are compile-time constants, so any class that compares against them copies the value
 * at build time, and renumbering one needs those callers rebuilt.
 */
public class Constant {

    /**
     * The Chinese note matches CACHE_ZONE_INFO_NULL_ERROR (20028), but the numbers differ, so a
     * receiver can still tell the two cases apart.
     */
    public final static int ZONE_INFO_NULL = 20020;   //游戏分区基础信息为空

    public final static int ZONE_ID_INCORRECT = 20021;   //游戏分区id错误

    /**
     * The numbers are not contiguous: 20026 and 20030 are absent, and after 20038 the sequence
     * jumps to 20054.
     */
    public final static int SERVER_LIST_DUPLICATE_REQUEST = 20022;   //较短时间内重复请求

    public final static int SERVER_LIST_NO_DATA = 20023;   //服务器列表返回数据为空

    public final static int SERVER_LIST_PARSE_ERROR = 20024;   //解析服务器列表数据出错

    public final static int ZONE_INFO_PARSE_ERROR = 20025;   //解析分区基础信息出错

    public final static int REQUEST_ROLE_LIST_ERROR = 20027;   //拉取角色列表错误

    public final static int CACHE_ZONE_INFO_NULL_ERROR = 20028;   //游戏分区基础信息为空

    public final static int CACHE_ALL_ZONE_INFO_NULL_ERROR = 20029;   //所有分区基础信息为空

    public final static int CACHE_ALL_ZONE_LIST_NULL_ERROR = 20031;   //所有分区列表为空

    public final static int ALL_ZONE_LIST_PARSE_ERROR = 20032;   //解析所有分区列表数据出错

    public final static int CACHE_ALL_SERVER_LIST_NULL_ERROR = 20033;   //所有服列表为空

    public final static int ALL_SERVER_LIST_PARSE_ERROR = 20034;   //解析所有服列表数据出错

    public final static int CACHE_ENTIRE_ZONE_LIST_NULL_ERROR = 20035;   //双服大区列表为空

    public final static int ENTIRE_ZONE_LIST_PARSE_ERROR = 20036;   //解析双服大区列表错误

    public final static int PROCESSING_CND_DATA_ERROR = 20037;   //处理CDN返回的数据错误

    public final static int RESULT_JSON_PUT_EXCEPTION = 20038;   // 构造GatewayResult类结果异常

    /**
     * The account-query and server-status codes sit apart from the 2002x and 2003x block, so pick
     * new codes with care to avoid clashing with neighbouring ranges.
     */
    public final static int QUERY_GAME_ACCOUNT_INFO_ERROR = 20054;   //查询游戏账号信息服务错误

    public final static int QUERY_GAME_SERVER_INFO_ERROR = 20055;   //查询服务器状态信息服务错误
}
