/*
 * Drives QR scanning for a logged-in game account. scanQrcode guards against repeated taps, stores
 * the listener in the model, checks the game id and token and a usable last activity, then opens
 * the scan page, first requesting camera permission when it is missing, and registers a lifecycle
 * listener. That listener reads the scan page's result: a code starting with "qr_token=" goes to
 * the model's QR login, any other code is split on ";", reported and shown in a confirm view whose
 * allow or cancel ends the flow. Outcomes reach the listener through the model's onCallback with a
 * code from Constants.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.interfaces.OnAllowQrcodeLoginListener;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.widget.ScanQrcodeAllowLoginView;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

public class ScanQrcodeManager {

    private static final String TAG = Constants.TAG;

    /**
     * Does all callbacks and reports for the flow; there is one model per manager, and each
     * scanQrcode call hands it the new listener.
     */
    private final ScanQrcodeModel modelScanQrcode;

    public ScanQrcodeManager() {
        modelScanQrcode = new ScanQrcodeModel();
    }

    /**
     * 二维码登录
     *
     * @param qrcodeListener 扫码结果回调
     */
    public void scanQrcode(IScanQrcodeListener qrcodeListener) {
        // A repeated call caught by the fast-click guard returns before the listener is stored, so
        // it gets no callback at all.
        if (SingleClickUtils.isFastClick("scan_qrcode", "scanQRCode")) {
            Flog.d(TAG, "violent click scanQRCode");
            return;
        }

        // Stored before the checks below so that their failure callbacks reach this listener.
        modelScanQrcode.setQrcodeListener(qrcodeListener);

        // 判断是否已登录
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        // Both the game id and the token must be non-empty; otherwise the listener gets
        // CODE_TOKEN_INVALID and no page opens.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            modelScanQrcode.onCallback(Constants.CODE_TOKEN_INVALID, "请先登录");
            return;
        }

        Flog.d(TAG, "开始扫码");

        // 打开扫码页面
        final Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            String msg = "打开扫码页面时activity异常";
            Flog.d(TAG, msg);
            modelScanQrcode.onCallback(Constants.CODE_OPEN_SCAN_PAGE_FAILURE, msg);
            return;
        }

        // 检测相机权限
        if (PermissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            // 已拥有相机权限
            modelScanQrcode.openScanQRCodePage(activity);
        } else {
            // Without camera permission the request goes through AllinPermission with localized
            // texts for the request and for sending the user to settings; the scan page then opens
            // only from the granted callback.
            Flog.d(TAG, "没有相机权限");

            // 动态申请相机权限
            String desc = LanguageUtil.getString(activity, "allin_teltatra_scan_permission_request_desc");
            String toSetting = LanguageUtil.getString(activity, "allin_teltatra_scan_permission_request_to_setting");
            PermissionUnit permissionUnit = new PermissionUnit(Manifest.permission.CAMERA, desc, toSetting);
            AllinPermission.requestPermission(new RequestParams(activity).permission(permissionUnit)
                    .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                        @Override
                        public void onSinglePermission(SinglePermissionResult result) {
                            if (result.isGranted) {
                                Flog.d(TAG, "相机权限申请通过");
                                // 申请通过后继续扫码
                                modelScanQrcode.openScanQRCodePage(activity);
                            } else {
                                Flog.d(TAG, "相机权限被拒绝");
                                String msg = activity.getString(ResUtil.getString(activity, "allin_teltatra_permission_cammera_hint"));
                                modelScanQrcode.onCallback(Constants.CODE_OPEN_SCAN_PAGE_FAILURE, msg);
                                // A denial reports CODE_OPEN_SCAN_PAGE_FAILURE with the localized
                                // hint and removes the lifecycle listener, since no scan result
                                // will follow.
                                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mLifeCycleListener);
                            }
                        }
                    })
            );
        }
        // 添加二维码扫描节点监听
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(mLifeCycleListener);
    }

    /**
     * 扫码节点监听
     */
    private final ActivityLifeCycleListenerImpl mLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        // Only the scan page's request code is handled; any other result leaves the listener
        // registered. Under that code every result ends with the listener removed, including
        // result codes that are neither OK nor CANCELED, which give no callback.
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            switch (requestCode) {
                // 扫码页面的请求码
                case 1621932:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String errorMsg = activity.getString(ResUtil.getString(activity, "allin_teltatra_qr_error_msg"));
                            // The scanned text arrives in the "codedContent" extra.
                            String qrcode = data.getStringExtra("codedContent");
                            Flog.i(TAG, "获取扫码结果 qrcode: " + qrcode);
                            if (TextUtils.isEmpty(qrcode)) {
                                // 扫码结果为空
                                Flog.d(TAG, errorMsg);
                                ToastManager.showToast(activity, "二维码无效");
                                modelScanQrcode.reportScanResult(errorMsg);
                                modelScanQrcode.onCallback(Constants.CODE_SCAN_RESULT_FAILURE, errorMsg);
                                return;
                            }

                            // Example: "qr_token=abc" becomes "abc" for qrCodeLogin, while
                            // "qr_token=" alone leaves an empty string and is rejected below.
                            if (qrcode.startsWith(Constants.KEY_QR_TOKEN)) {
                                // 二维码登录
                                qrcode = qrcode.substring(Constants.KEY_QR_TOKEN.length());

                                if (TextUtils.isEmpty(qrcode)) {
                                    // 扫码结果为空
                                    Flog.d(TAG, errorMsg);
                                    ToastManager.showToast(activity, "二维码无效");
                                    modelScanQrcode.reportScanResult(errorMsg);
                                    modelScanQrcode.onCallback(Constants.CODE_SCAN_RESULT_FAILURE, errorMsg);
                                    return;
                                }

                                modelScanQrcode.qrCodeLogin(qrcode);
                            } else {
                                // 快速登录
                                // 二维码内容以;分隔，第3段为refreshToken是否有效，第4段为设备类型
                                String[] keyValue = splitQrcode(qrcode);
                                // At least three segments are required. Example: "a;b;1;2" gives
                                // supportsRefreshToken "1" and deviceType 2; "a;b;1" passes, but
                                // reading keyValue[3] throws, which is caught, so deviceType stays
                                // 0.
                                if (keyValue == null || keyValue.length < 3) {
                                    ToastManager.showToast(activity, "二维码无效");
                                    modelScanQrcode.reportScanResult("二维码无效");
                                    modelScanQrcode.onCallback(Constants.CODE_SCAN_RESULT_FAILURE, "二维码无效");
                                    return;
                                }

                                // 上报扫码结果
                                modelScanQrcode.requestScanResult(qrcode);

                                String supportsRefreshToken = keyValue[2];
                                int deviceType = 0;
                                try {
                                    deviceType = Integer.parseInt(keyValue[3]);
                                } catch (Throwable throwable) {
                                }
                                showConfirmView(qrcode, supportsRefreshToken, deviceType);
                            }
                        } else {
                            // RESULT_OK without an Intent is handled as an empty scan.
                            String msg = "扫码结果为空";
                            Flog.d(TAG, msg);
                            modelScanQrcode.reportScanResult(msg);
                            modelScanQrcode.onCallback(Constants.CODE_SCAN_RESULT_FAILURE, msg);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        String msg = "取消扫码";
                        // 取消扫码
                        modelScanQrcode.reportScanResult(msg);
                        modelScanQrcode.onCallback(Constants.CODE_USER_CANCEL, msg);
                    }
                    ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mLifeCycleListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * String.split drops trailing empty strings, so "a;b;" gives two segments and fails the length
     * check, while "a;;b" gives three with an empty middle one.
     */
    private String[] splitQrcode(String qrcode) {
        if (qrcode == null) {
            return null;
        }
        return qrcode.split(";");
    }

    /**
     * 展示需要确认的view
     */
    private void showConfirmView(String qrcode, String suppportsRefreshToken, int deviceType) {
        // The activity is looked up again here; the one checked in scanQrcode is not kept.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            String msg = "打开扫码页面时activity异常";
            modelScanQrcode.reportScanResult(msg);
            modelScanQrcode.onCallback(Constants.CODE_OPEN_SCAN_PAGE_FAILURE, msg);
            return;
        }

        // The confirm view reads the code, the refresh-token flag and the device type from these
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("qrcode", qrcode);
        bundle.putString("supportsRefreshToken", suppportsRefreshToken);
        bundle.putInt("deviceType", deviceType);

        ScanQrcodeAllowLoginView scanQrcodeAllowLoginView = new ScanQrcodeAllowLoginView(bundle);
        scanQrcodeAllowLoginView.setOnAllowQrcodeLoginListener(new OnAllowQrcodeLoginListener() {
            // Success is reported when the user allows the login in the confirm view; cancelling
            // there gives CODE_USER_CANCEL, the same code as a cancelled scan.
            @Override
            public void onAllow() {
                // 确定登录
                modelScanQrcode.onCallback(Constants.CODE_SUCCESS, "扫码登录成功");
            }

            @Override
            public void onCancel() {
                String msg = "取消扫码";
                // 取消登录
                modelScanQrcode.onCallback(Constants.CODE_USER_CANCEL, msg);
            }
        });
        KwaiFrameViewManager.getInstance().add(activity, scanQrcodeAllowLoginView);
        // The show event is reported only after the view has been added.
        modelScanQrcode.report("allin_sdk_scanner_confirm_show", null);
    }
}
