/*
 * Debug-panel button that shows the signed-in user's data as JSON text, or the fixed text "未登录"
 * when no login has succeeded.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

/**
 * @name AccountInfoFunction
 * @description 账号信息
 */
public class AccountInfoFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "账号信息";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_ACCOUNT_INFO;
    }

    @Override
    public String invokeSync() {
        // Checked first so that getUserData is read only after a successful login.
        if (!AllinDataManager.getInstance().isLoginSuccess()) {
            return "未登录";
        }
        return String.valueOf(AllinDataManager.getInstance().getUserData().toJSON());
    }
}
