/*
 * Entry point of the mock-tools component, which wires the mock tools together. init() builds a
 * ToolsMockModel from the current host, app id and device id. It also builds an ApiLogger and an
 * AutoMonitorModel that shares that logger, then starts the model. When the model shows the
 * floating ball, its callback runs checkPermission. On Android 10 and above that starts API
 * monitoring directly; below it, monitoring waits until write-external-storage permission is
 * granted. showMockFloat and hideMockFloat forward to the model. The getters expose the three
 * objects, and all of them are null until init() runs.
 */
package com.teltatra.sdk.allin.comp.tools_mock;

import android.content.Context;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.ApiLogger;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.AutoMonitorModel;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.util.Map;

public class ToolsMockTemplate extends CommonCompTemplate {
    private static final String TAG = "ToolsMockTemplate";

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private final static ToolsMockTemplate sInstance = new ToolsMockTemplate();

    private ToolsMockModel mModelToolsMock;
    private AutoMonitorModel mModelAutoMonitor;
    private ApiLogger mApiLogger;

    public static ToolsMockTemplate getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
        String host = AllinHostConstant.getINS().getHost();
        String appId = AllinDataManager.getInstance().getAppId();
        String deviceId = AllinSystemUtils.getDeviceID();
        mModelToolsMock = new ToolsMockModel(host, appId, deviceId);
        // Registered before mModelToolsMock.init(), because init may show the ball at once and the
        // callback is read when the show runs.
        mModelToolsMock.setOpenMockCallback(new ToolsMockModel.OnOpenMockCallback() {
            @Override
            public void onOpenMock() {
                checkPermission();
            }
        });

        // Both objects are created before the model starts. startMonitor uses them and can be
        // reached as soon as the ball is shown.
        mApiLogger = new ApiLogger();
        mModelAutoMonitor = new AutoMonitorModel(mApiLogger);

        mModelToolsMock.init();
    }

    /**
     * 展示悬浮球
     */
    public void showMockFloat(Map<String, Object> map) {
        // The map argument is not read. Before init() the model is null, and the call only logs.
        if (mModelToolsMock != null) {
            mModelToolsMock.showView();
        } else {
            Flog.d(TAG, "悬浮球未初始化");
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideMockFloat(Map<String, Object> map) {
        if (mModelToolsMock != null) {
            mModelToolsMock.hideView();
        } else {
            Flog.d(TAG, "悬浮球未初始化");
        }
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        // 存储权限问题，在Android10及以上机型，无需申请权限，在Android10以下机型再申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android10
            Flog.d("mock_monitor", "Android10及以上，不需要申请权限");
            // On API level 29 (Q) and above, no storage permission is requested and monitoring
            // starts at once.
            startMonitor();
        } else {
            // Android 10 以下
            Flog.d("mock_monitor", "Android9.0及以下，需要申请权限");
            // The second and third strings are the explanation text and the text asking the user
            // to enable the permission in system settings.
            PermissionUnit permission = new PermissionUnit("android.permission.WRITE_EXTERNAL_STORAGE",
                    "为了生成api监测日志（此功能仅在测试使用），需要申请您的文件读写权限",
                    "要生成api监测日志（此功能仅在测试使用），请在系统设置中打开游戏的文件读写权限");
            // The request is tied to whatever main activity ActivityLifeCycleManager holds at this
            // moment.
            AllinPermission.requestPermission(new RequestParams(ActivityLifeCycleManager.ins().getMainActivity()).permission(permission).setRequestPermissionCallback(new OnRequestPermissionCallback() {
                @Override
                public void onSinglePermission(SinglePermissionResult result) {
                    // A denial only shows a toast. Monitoring stays off until the next show
                    // triggers this check again.
                    if (result.isGranted) {
                        startMonitor();
                    } else {
                        ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), "请同意权限后使用功能");
                    }
                }
            }));
        }
    }

    /**
     * 开始监测api
     */
    private void startMonitor() {
        // Reached only from the show callback, so the model's view manager already exists and
        // showLog is displayed. The shared ApiLogger is started before the AutoMonitorModel that
        // was built with it.
        Flog.d("mock_monitor", "开启api检测");
        mModelToolsMock.showLog("悬浮球展示，自动开启api检测");
        mApiLogger.start();
        mModelAutoMonitor.start();
    }

    @Override
    public void attachBaseContext(Context base, String extra) {
    }

    @Override
    public String getName() {
        return "tools_mock";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    /**
     * Returns null until init() has run.
     */
    public ToolsMockModel getToolsMockModel() {
        return mModelToolsMock;
    }

    /**
     * Returns null until init() has run.
     */
    public AutoMonitorModel getAutoMonitorModel() {
        return mModelAutoMonitor;
    }

    /**
     * Returns null until init() has run. This is the same logger instance passed to the
     * AutoMonitorModel.
     */
    public ApiLogger getApiLogger() {
        return mApiLogger;
    }

}
