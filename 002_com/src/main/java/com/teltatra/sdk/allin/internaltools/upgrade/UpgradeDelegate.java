/*
 * Runs the app upgrade check: it reports a request event, asks the server for the latest version
 * info and, on a response, both acts on it and reports it to the game through the
 * onAppUpgradeListener wrapper callback. dispatchVersionInfo decides whether the SDK shows the
 * upgrade itself. Overseas and APK cases go to UpdateManager, and other domestic types go to a
 * handler from UpgradeHandlerFactory. callbackVersionInfo repeats the same checks to build the
 * result JSON, so its sdkHandled flag matches that decision.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeHandlerFactory;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.AppVersionInfoRequest;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDelegate {
    private static final String TAG = "UpgradeDelegate";

    /**
     * Starts as an empty HttpVersionInfo and is replaced only when dispatchVersionInfo goes on to
     * run the SDK's own update; being static, it is shared by every instance.
     */
    private static HttpVersionInfo currVersionInfo = new HttpVersionInfo();

    public static HttpVersionInfo getCurrVersionInfo() {
        return currVersionInfo;
    }

    /**
     * 启动强更流程
     */
    public void startUpgrade(boolean initStatus) {
        // initStatus tells whether upgrade init has completed; the close-dialog init flags count
        // only when it is true.
        requestGetVersionInfo(initStatus);
    }

    /**
     * 请求获取版本信息
     */
    private void requestGetVersionInfo(boolean initStatus){
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("app_id", AllinDataManager.getInstance().getAppId());
        // A new trace id is generated for each request and sent with the report event.
        reportMap.put("traceId", TraceIdManager.getInstance().generateUpdateTraceId());
        ToolsReport.report("allin_sdk_update_request", reportMap);

        KwaiHttp.ins().create(AppVersionInfoRequest.class)
                .requestAppVersion(AllinHostConstant.getINS().getHostApp(), AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<HttpVersionInfo>() {
                    @Override
                    public void onResponse(HttpVersionInfo data) {
                        // Dispatch runs before the callback, so any SDK update flow starts before
                        // the game receives the version info.
                        dispatchVersionInfo(data, initStatus);
                        callbackVersionInfo(data, initStatus);
                    }

                    @Override
                    public void onFailure(KwaiNetException error) {
                        Flog.e(TAG, String.format("强更接口调用失败 code:%s  msg:%s", error.getErrorCode(), error.getMessage()));
                        // On a network failure only the game is notified, with the error code and
                        // message and a null JSON; no update flow starts.
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onAppUpgradeListener", error.getErrorCode(), error.getMessage(), null);
                    }
                });
    }

    /**
     * 分发版本信息
     * @param data 强更版本信息
     * @param initStatus 初始化强更状态 true:已完成初始化 false:未完成初始化
     */
    private void dispatchVersionInfo(HttpVersionInfo data, boolean initStatus) {
        int code = data.getResult();
        // Stops on any result other than 1; callbackVersionInfo then reports that result code to
        // the game.
        if (code != 1) {
            Flog.w(TAG, "强更接口 code != 1 服务端返回失败");
            return;
        }

        // True means the game handles the upgrade UI, so the SDK stops here even when a newer
        // version exists.
        if (checkUpgradeInitParams(data, initStatus)) {
            Flog.w(TAG, "sdk不处理更新 回传版本信息给游戏");
            return;
        }

        String packageName = AllinSystemUtils.getPackageName();
        int versionId = AllinSystemUtils.getVersionCode();
        // A server version code not above the installed one means no update; for example, server
        // 12 against installed 12 stops here.
        if (data.getVersionCode() <= versionId) {
            Flog.w(TAG, "已是最新版本，无需更新");
            return;
        }

        if (!data.getPackageName().equals(packageName)) {
            Flog.w(TAG, "接口返回的包名 与 应用包名不一致 取消更新");
            return;
        }

        Flog.i(TAG, "执行sdk内置更新逻辑");
        // 执行内置版本更新逻辑
        AllinDataManager.getInstance().setUpgradeCompletedStatus(false);
        currVersionInfo = data;
        if (AllinDataManager.getInstance().isOverseaEnv()) { // 海外环境 原生更新
            UpdateManager.getInstance().checkUpdate(data);
            return;
        }

        int upgradeType = data.getUpgradeType();
        if (upgradeType == UpgradeMode.APK.getMode()) { // 国内环境 下载原生包升级
            UpdateManager.getInstance().checkUpdate(data);
            return;
        }

        // The do/while(false) block runs once and lets break leave it early.
        do { // 国内环境 按升级类型处理
            UpgradeModeHandler upgradeModeHandler = UpgradeHandlerFactory.create(upgradeType);
            // With no handler, or one that is not supported, the domestic update ends here and the
            // upgrade is marked completed.
            if (upgradeModeHandler == null || !upgradeModeHandler.isSupport()) {
                AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                Flog.i(TAG, "UpgradeModeHandler is null or not support 国内更新中断");
                break;
            }

            upgradeModeHandler.showUpdateTipDialog();
        } while (false);
    }

    /**
     * 判断初始化设置的强更标记
     * @param data 强更版本信息
     * @param initStatus 初始化强更状态 true:已完成初始化 false:未完成初始化
     */
    private boolean checkUpgradeInitParams(HttpVersionInfo data, boolean initStatus) {
        // Returns true when the custom-UI flag is set, or when the close flag matching a forced or
        // optional update is set.
        boolean isStop = false;
        boolean customUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isUpgradeCustomUI();
        boolean closeOptionalUpgradeDialog = false;
        boolean closeForcedUpgradeDialog = false;

        // 强更初始化后 才使用初始化参数
        if(initStatus){
            closeOptionalUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isCloseOptionalUpgradeDialog();
            closeForcedUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isCloseForcedUpgradeDialog();
        }

        do {
            if (customUpgradeDialog) {
                Flog.d(TAG, "自定义强更UI弹窗");
                isStop = true;
                break;
            }

            if (data.isForce() && closeForcedUpgradeDialog){
                Flog.d(TAG, "初始化-关闭强更弹窗");
                isStop = true;
                break;
            }

            if (!data.isForce() && closeOptionalUpgradeDialog) {
                Flog.d(TAG, "初始化-关闭可选弹窗");
                isStop = true;
                break;
            }
        } while (false);
        return isStop;
    }

    /**
     * 回调版本信息
     * @param data 强更版本信息
     * @param initStatus 初始化强更状态 true:已完成初始化 false:未完成初始化
     */
    private void callbackVersionInfo(HttpVersionInfo data, boolean initStatus) {
        JSONObject jsonObject = new JSONObject();
        // Defaults to code 1 with "success"; the early breaks below override these as needed, and
        // the callback still fires once at the end.
        int code = 1;
        boolean sdkHandled = false;
        String msg = "success";

        String packageName = AllinSystemUtils.getPackageName();
        int versionId = AllinSystemUtils.getVersionCode();

        do {
            // A failed result reports the server's own result code, with an empty JSON.
            if (data.getResult() != 1) {
                code = data.getResult();
                msg = "强更接口调用失败";
                break;
            } else {
                // When no newer version exists, code 1 is still reported, with isUpgrade false and
                // no other fields.
                if (data.getVersionCode() <= versionId) {
                    try {
                        jsonObject.put("isUpgrade", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            if (!data.getPackageName().equals(packageName)) {
                // A package mismatch reports code 20046 with an empty JSON.
                code = 20046;
                msg = "后台配置包名与当前应用包名不一致";
                break;
            }

            boolean customUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isUpgradeCustomUI();
            boolean closeOptionalUpgradeDialog = false;
            boolean closeForcedUpgradeDialog = false;
            // 强更初始化后 才使用初始化参数
            if(initStatus){
                closeOptionalUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isCloseOptionalUpgradeDialog();
                closeForcedUpgradeDialog = AllinDataManager.getInstance().getInitParamsData().isCloseForcedUpgradeDialog();
            }


            // 以上任一情况都不满足且有可用的升级处理时 sdk会自动处理弹窗 sdkHandled为true
            if (!(customUpgradeDialog || (data.isForce() && closeForcedUpgradeDialog) || (!data.isForce() && closeOptionalUpgradeDialog))) {
                sdkHandled = true;
            }
            // Mirrors dispatchVersionInfo's domestic non-APK path, where the SDK shows nothing
            // without a supported handler, so sdkHandled becomes false. Overseas and APK cases
            // keep it true, since UpdateManager takes them.
            if (sdkHandled && !AllinDataManager.getInstance().isOverseaEnv() && data.getUpgradeType() != UpgradeMode.APK.getMode()) {
                UpgradeModeHandler upgradeModeHandler = UpgradeHandlerFactory.create(data.getUpgradeType());
                sdkHandled = upgradeModeHandler != null && upgradeModeHandler.isSupport();
            }

            try {
                jsonObject.put("isUpgrade", true);
                jsonObject.put("sdkHandled", sdkHandled);
                jsonObject.put("force", data.isForce());
                jsonObject.put("version", data.getVersionCode());
                jsonObject.put("upgradeType", data.getUpgradeType());
                jsonObject.put("defaultUpgradeType", data.getDefaultUpgradeType());
                jsonObject.put("url", data.getUrl());
                // A null or empty custom protocol is sent as an empty string.
                jsonObject.put("customProtocol", TextUtils.isEmpty(data.getCustomProtocol()) ? "" : data.getCustomProtocol());
                jsonObject.put("description", data.getDescription());
                jsonObject.put("md5", data.getMd5());
                jsonObject.put("size", data.getSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (false);

        // Runs once for every response, whatever the branch, with the code, the message and the
        // JSON, which may be empty.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onAppUpgradeListener", code, msg, jsonObject);
    }
}
