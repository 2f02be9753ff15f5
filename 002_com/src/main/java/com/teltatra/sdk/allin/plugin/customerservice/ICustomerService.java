package com.teltatra.sdk.allin.plugin.customerservice;

import android.app.Application;

import org.json.JSONObject;

/**
 * Contract for a customer-service plugin. TeltatraCustomerService creates one by reflection, so
 * an implementation needs a public no-argument constructor.
 */
public interface ICustomerService {

    /**
     * 初始化服务，Application 入口
     *
     * @param application 应用
     * @param rootDir     cfg路径
     */
    @Deprecated
    void init(final Application application, final String rootDir, IServiceListener iServiceListener);


    /**
     * @param application      全局 application
     * @param customerInitConfig 初始化配置
     * @param iServiceListener 消息回调
     */
    void init(Application application, CustomerInitConfig customerInitConfig, IServiceListener iServiceListener);

    /**
     * 是否支持聊天窗口
     *
     * @return true(支持) /false (不支持)
     */
    boolean isSupportCustomServicePage();

    /**
     * 更新用户信息
     *
     * @param serverId server id
     * @param roleId   role id
     * @param roleName role name
     */
    void updateUserInfo(String serverId, String roleId, String roleName);

    /**
     * 重置角色信息
     */
    void resetUserInfo();

    /**
     * 显示聊天窗口
     *
     * @param jsonObjectExt 拓展字段数据
     * @return true:支持显示 false: 不支持
     */
    boolean showCustomServicePage(JSONObject jsonObjectExt);

    /**
     * Uses the same extension-data convention as showCustomServicePage. The facade never passes
     * null here.
     */
    boolean showCustomerFeedbackPage(JSONObject jsonObjectExt);

    void showVipCustomServiceApi(String serverId);

    /**
     * 消息扩展接口
     *
     * @param action action
     * @param objs   参数
     * @return 参数
     */
    Object event(String action, Object... objs);
}
