/*
 * Integer result codes sent to the game with platform callbacks. CODE_SUCCESS is the value the
 * callback code compares against, and the other codes mark failures such as cancel, no login or
 * pay errors.
 */
package com.teltatra.sdk.allin.platform;

public class PlatformCode {
    public static final int CODE_SUCCESS = 1;
    /**
     * 用户取消
     */
    public static final int CODE_USER_CANCEL = 10001;

    public static final int CODE_UN_LOGIN = 10004;

    public static final int CODE_PAY_FREQUENTLY = 10013;
    public static final int CODE_PAY_PAY_PRODUCT_NOT_EXIST = 10014;
    public static final int CODE_PAY_PARAMS_ERROR = 10015;
    public static final int CODE_PAY_EXCEPTION_ERROR = 10016;
    public static final int PAY_ERROR_PRODUCT_IS_EMPTY = 10020;//支付商品不存在/为空
    public static final int CODE_CHECK_ORDER_STATUS_FAILURE = 10037;

    // Login 登录时流程异常中断且需要删除用户登录态
    /**
     * 当用户已成功登录，但是sdk内部检查到当前用户不满足某些条件，需要强制清空用户信息时，返回给游戏的错误码
     */
    public static final int CODE_LOGIN_INTERRUPT_DUE_TO_UPGRADE = 10041;
    /**
     * 异常错误 sdk登录时异步线程的异常错误
     */
    public static final int CODE_LOGIN_EXCEPTION_ERROR = 10042;

}
