/*
 * Decides whether to show the mock floating ball and controls it. init() shows the ball right away
 * in the sandbox environment or when the PlatformMock class can be loaded. Otherwise it asks the
 * server whether this device id is on the developer white list, and shows the ball only when the
 * reply has result 1 and status true. showView and hideView post their work to the UI thread.
 * There the MockViewManager is created on the first show, and the registered OnOpenMockCallback
 * runs after each show. Host, app id and device id are fixed at construction and are used only for
 * the white-list request.
 */
package com.teltatra.sdk.allin.comp.tools_mock;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.comp.tools_mock.request.WhiteListRequest;
import com.teltatra.sdk.allin.comp.tools_mock.view.MockViewManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

import org.json.JSONObject;

public class ToolsMockModel {
    private static final String TAG = "MockDelegate";
    private final String mHost;
    private final String mAppId;
    private final String mDeviceId;

    private MockViewManager mViewManager;
    private OnOpenMockCallback mOpenMockCallback;

    public ToolsMockModel(String host, String appId, String deviceId) {
        this.mHost = host;
        this.mAppId = appId;
        this.mDeviceId = deviceId;
    }

    public void init() {
        // 通过判断是否使用mock包，来显示悬浮窗
        if (getMockStatus()) {
            Flog.d(TAG, "当前是mock包，显示悬浮球");
            showView();
        } else {
            // 无法使用反射调用mock包相关类
            Flog.d(TAG, "非mock包，进行白名单检测");
            checkWhiteList();
        }
    }

    /**
     * 反射 判断是否mock环境
     */
    private boolean getMockStatus() {
        // Class.forName succeeds only when the PlatformMock class is packaged with the app. A
        // ClassNotFoundException leaves status false.
        boolean status = false;

        // 联调环境，也要展示悬浮板
        if ("sandbox".equals(AllinHostConstant.getINS().getCurrentEnv())) {
            Flog.d(TAG, "联调环境固定展示悬浮球");
            return true;
        }

        try {
            Class.forName("com.teltatra.sdk.allin.mock.platform.PlatformMock");
            status = true;
            Flog.d(TAG, "当前为mock环境");
            // 普通包，反射是不成功的
        } catch (ClassNotFoundException e) {
            Flog.d(TAG, "当前非mock环境");
        }
        return status;
    }

    public void showView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The manager is created lazily inside the UI runnable, so it is built and shown
                // on the same thread.
                if (mViewManager == null) {
                    mViewManager = new MockViewManager();
                }
                mViewManager.show();
                // The callback runs on every show, including repeated showView calls, not just the
                // first one.
                if (mOpenMockCallback != null) {
                    mOpenMockCallback.onOpenMock();
                }
            }
        });
    }

    public void hideView() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    mViewManager.hide();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not posted. Before the first showView runnable has run, the
     * manager is null and the log is dropped.
     */
    public void showLog(String log) {
        if (mViewManager != null) {
            mViewManager.showLog(log);
        }
    }

    /**
     * 检测白名单
     */
    private void checkWhiteList() {
        requestWhiteList(mDeviceId, new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject){
                if (jsonObject != null) {
                    // optInt defaults to 0 and optBoolean to false, so a missing field means no
                    // ball. For example, {"result":1,"status":false} is refused.
                    int result = jsonObject.optInt("result");
                    boolean status = jsonObject.optBoolean("status");
                    if (result == 1 && status) {
                        showView();
                    } else {
                        Flog.d(TAG, "未在白名单内，无法添加mock悬浮球");
                    }
                } else {
                    Flog.d(TAG, "白名单列表数据为空，无法添加mock悬浮球");
                }
            }

            @Override
            public void onFailure(KwaiNetException error) {
                // A network failure is only logged. There is no retry, and the ball stays hidden.
                Flog.d(TAG, String.format("mock悬浮球白名单检测 网络请求失败  code:%s msg:%s", error.getErrorCode(), error.getMessage()));
            }
        });
    }

    private void requestWhiteList(String deviceId, KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {
        // The white-list name is fixed. The request is keyed by the host, app id and device id
        // given to the constructor.
        KwaiHttp.ins().create(WhiteListRequest.class).getWhiteList(mHost, mAppId, "DEVELOPER_WHITE_LIST", deviceId)
                .subscribe(subscriber);
    }

    /**
     * Must be set before init(), because showView reads the field when its UI runnable runs.
     */
    public void setOpenMockCallback(OnOpenMockCallback openMockCallback) {
        mOpenMockCallback = openMockCallback;
    }

    public interface OnOpenMockCallback {
        /**
         * 显示Mock悬浮球时回调
         */
        void onOpenMock();
    }

}
