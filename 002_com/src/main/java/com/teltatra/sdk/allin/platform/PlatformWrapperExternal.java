/*
 * Public platform API for the game: login, pay, role updates, enter game, exit, logout, language
 * and user centre. Each method takes a params map and is reached by name through reflection from
 * PlatformWrapperInternal.callFunction, which picks this class first when it declares a method
 * with that name. Most methods ask PlatformDistribution for the current account and pay templates
 * and forward to them. When one object fills both roles, the identity check makes sure it is
 * called once. Role data lives in AllinDataManager: updateRoleData merges into it, while enterGame
 * replaces it. Login, logout and openUserCenter drop repeated taps through SingleClickUtils.
 */
package com.teltatra.sdk.allin.platform;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.platform.allin.PayManager;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.listener.ICallback;

import java.util.HashMap;
import java.util.Map;

public class PlatformWrapperExternal {

    private static final String TAG = "PlatformWrapperExternal";

    private PlatformWrapperExternal() {
    }

    /**
     * Lazily created once, through the holder class below.
     */
    public static PlatformWrapperExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformWrapperExternal mInstance = new PlatformWrapperExternal();
    }

    // 通用

    /**
     * 切换语言
     *
     * @param params:type<br>
     *                     Key String: lang <br>
     *                     Detail: 语言区域 <br>
     */
    @SuppressWarnings("unused")
    public void setLang(final Map<String, Object> params) {
        params.get("lang");

        // The whole params map goes to the account template only; the pay template is not told
        // about the language.
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.setLang(params);
            }
        }, false);

    }

    @SuppressWarnings("unused")
    public void login(final Map<String, Object> params) {
        // A repeated tap within the fast-click window returns silently, and no login callback is
        // sent for it.
        if (SingleClickUtils.isFastClick("platform", "login")) {
            Flog.d(TAG, "violent click login");
            return;
        }
        Flog.i(TAG, "login");

        // Login is attempted only after the upgrade step reports completion; otherwise the game
        // gets code 10041 at once. If distribution itself fails, the error handler sends code
        // 10042 with the exception message.
        if (AllinDataManager.getInstance().getUpgradeCompletedStatus()) {
            PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
                if (accountTemplate != null) {
                    accountTemplate.login(params);
                }
            }, (error) -> PlatformCallback.getInstance().loginCallback(10042, error.getMessage(), null));
        } else {
            PlatformCallback.getInstance().loginCallback(10041, "App update, please wait", null);
        }

    }

    @SuppressWarnings("unused")
    public void pay(final Map<String, Object> params) {
        // There is no fast-click guard here. PayManager first turns the raw params into a PayModel
        // using the pay template. Only on success is the channel's pay called; a PayManager error
        // goes back to the game with PayManager's own code and message.
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {

            PayManager.INS().pay(params, payTemplate, new ICallback<PayModel>() {
                @Override
                public void onSuccess(PayModel payParameters) {
                    // The channel-call report is sent before payTemplate.pay, so it is logged even
                    // if the channel call then throws.
                    PlatformReport.payReport("allin_sdk_pay_channel_call", null);
                    payTemplate.pay(payParameters);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    PlatformCallback.getInstance().payCallback(code, errorMsg, null, null);
                }
            });

        }, (error) -> {
            // Distribution failure is reported as code 10016, with the message prefixed by this
            // class name.
            PlatformCallback.getInstance().payCallback(10016, "PlatformWrapperExternal:" + error.getMessage(), null, null);
            error.printStackTrace();
        });

    }

    @SuppressWarnings("unused")
    public void updateRoleData(final Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {

            // This is a merge into the stored game data, not a replace: only keys present in
            // params overwrite fields. Some keys differ from field names ("level" goes to
            // roleLevel, "role_sex" to roleSex). String.valueOf turns a present key with a null
            // value into the text "null". Example: {level: 12} sets roleLevel to "12" and leaves
            // roleId, serverId and the rest as they were.
            AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();

            if (params != null) {
                if (params.containsKey("roleId")) {
                    gameData.roleId = String.valueOf(params.get("roleId"));
                }
                if (params.containsKey("roleName")) {
                    gameData.roleName = String.valueOf(params.get("roleName"));
                }
                if (params.containsKey("level")) {
                    gameData.roleLevel = String.valueOf(params.get("level"));
                }
                if (params.containsKey("serverId")) {
                    gameData.serverId = String.valueOf(params.get("serverId"));
                }
                if (params.containsKey("zoneId")) {
                    gameData.zoneId = String.valueOf(params.get("zoneId"));
                }
                if (params.containsKey("role_sex")) {
                    gameData.roleSex = String.valueOf(params.get("role_sex"));
                }
                if (params.containsKey("serverName")) {
                    gameData.serverName = String.valueOf(params.get("serverName"));
                }
                if (params.containsKey("role_power")) {
                    gameData.rolePower = String.valueOf(params.get("role_power"));
                }
                if (params.containsKey("extension")) {
                    gameData.extension = String.valueOf(params.get("extension"));
                }
                if (params.containsKey("update_timing")) {
                    gameData.updateTiming = String.valueOf(params.get("update_timing"));
                }
                // The report reads serverId and zoneId after the merge, and the merged data is
                // then stored.
                reportGameDetail(gameData);
                AllinDataManager.getInstance().updateGameData(gameData);

                // Listeners get the raw params map, not the merged game data.
                KwaiEventBus.buildEvent().setTag("platform_role_update").putAll(params).post();
            }

            // The templates are called even when params is null; they then receive the stored data
            // unchanged.
            if (accountTemplate != null) {
                accountTemplate.updateRoleData(gameData);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.updateRoleData(gameData);
            }
        }, false);
    }

    /**
     * Only non-empty server and zone ids are added. The event is still reported, with an empty
     * map, when both are empty.
     */
    private void reportGameDetail(AllinSDKGameData gameData) {
        if (gameData != null) {
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(gameData.serverId)) {
                map.put("game_server_id", gameData.serverId);
            }
            if (!TextUtils.isEmpty(gameData.zoneId)) {
                map.put("game_zone_id", gameData.zoneId);
            }
            AllinReport.report("allin_sdk_game_detail", map);
        }
    }

    @SuppressWarnings("unused")
    public void enterGame(final Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            // Unlike updateRoleData, this builds fresh data, so absent keys get defaults rather
            // than keeping old values. Example: {roleId: 7} gives roleId "7", roleName "NULL",
            // roleLevel "0", serverId "0", rolePower "". updateTiming is always "0". With null
            // params, the templates get an empty new object and nothing is stored or posted.
            AllinSDKGameData gameData = new AllinSDKGameData();
            if (params != null) {
                gameData.roleId = params.containsKey("roleId") ? String.valueOf(params.get("roleId")) : "NULL";
                gameData.roleName = params.containsKey("roleName") ? String.valueOf(params.get("roleName")) : "NULL";
                gameData.roleLevel = params.containsKey("level") ? String.valueOf(params.get("level")) : "0";
                gameData.serverId = params.containsKey("serverId") ? String.valueOf(params.get("serverId")) : "0";
                gameData.zoneId = params.containsKey("zoneId") ? String.valueOf(params.get("zoneId")) : "0";
                gameData.roleSex = params.containsKey("role_sex") ? String.valueOf(params.get("role_sex")) : "NULL";
                gameData.serverName = params.containsKey("serverName") ? String.valueOf(params.get("serverName")) : "NULL";
                gameData.rolePower = params.containsKey("role_power") ? String.valueOf(params.get("role_power")) : "";
                gameData.extension = params.containsKey("extension") ? String.valueOf(params.get("extension")) : "";
                gameData.updateTiming = "0";

                AllinDataManager.getInstance().updateGameData(gameData);
                KwaiEventBus.buildEvent().setTag("platform_enter_game").putAll(params).post();
            }

            if (accountTemplate != null) {
                accountTemplate.enterGame(gameData);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.enterGame(gameData);
            }

        }, false);
    }

    @SuppressWarnings("unused")
    public void exit(final Map<String, Object> params) {
        // The call report is sent before distribution, so it is logged even if no template exists.
        PlatformReport.report("allin_sdk_exitapp_call", null);

        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            // When account and pay templates are distinct, the pay template's showAllinExitDialog
            // is read last and decides exitType. With no template at all, the flag stays false and
            // "channel" is reported.
            boolean exitAllInDialog = false;

            if (accountTemplate != null) {
                accountTemplate.exit();
                exitAllInDialog = accountTemplate.showAllinExitDialog;
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.exit();
                exitAllInDialog = payTemplate.showAllinExitDialog;
            }

            HashMap<String, Object> showParams = new HashMap<>();
            showParams.put("exitType", exitAllInDialog ? "allin" : "channel");
            PlatformReport.report("allin_sdk_exitapp_show", showParams);

        }, false);
    }

    @SuppressWarnings("unused")
    public void logout(final Map<String, Object> params) {
        // Repeated taps are dropped without reporting or logout.
        if (SingleClickUtils.isFastClick("platform", "logout")) {
            Flog.d(TAG, "violent click logout");
            return;
        }
        Flog.i(TAG, "logout");
        // The logout call is reported before distribution; only the account template is asked to
        // log out.
        PlatformReport.reportCallLogout();

        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.logout();
            }
        }, false);
    }

    @SuppressWarnings("unused")
    public void openUserCenter(final Map<String, Object> params) {
        // Repeated taps are dropped; otherwise the params go to the account template only.
        if (SingleClickUtils.isFastClick("platform", "openUserCenter")) {
            Flog.d(TAG, "violent click openUserCenter");
            return;
        }
        Flog.i(TAG, "openUserCenter");

        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.openUserCenter(params);
            }
        }, false);
    }

}
