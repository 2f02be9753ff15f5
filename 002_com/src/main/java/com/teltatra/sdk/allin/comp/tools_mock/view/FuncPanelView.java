/*
 * Hosts a debug panel that lists test functions in a grid and echoes actions into a log list. A
 * grid tap logs the function's name, then, by type, does one of three things: toggles API
 * monitoring behind a storage-permission check, asks the SDK for a test crash, or logs the
 * function's synchronous result. A command box parses JSON into module, function, return type and
 * arguments, then calls the SDK at once or later through a main-looper Handler. A long press hides
 * the panel.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.comp.tools_mock.ToolsMockTemplate;
import com.teltatra.sdk.allin.comp.tools_mock.func.ApiMonitorFunction;
import com.teltatra.sdk.allin.comp.tools_mock.func.BaseFunction;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.ApiLogger;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.AutoMonitorModel;
import com.teltatra.sdk.allin.comp.tools_mock.view.adapter.DebugLogAdapter;
import com.teltatra.sdk.allin.comp.tools_mock.view.adapter.FuncPanelAdapter;
import com.teltatra.sdk.allin.comp.tools_mock.view.adapter.ItemChildClickListener;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuncPanelView extends FrameLayout {

    public FuncPanelView(Context context) {
        super(context);

        inflate(context,
                ResUtil.getLayout(context, "allin_teltatra_game_layout_func_panel"),
                this);
        // The grid listeners read mLogAdapter only when clicked, so creating it afterwards in
        // initLogView still gives them a non-null adapter.
        initFuncPanel();
        initLogView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on each attach. A long press that child views don't consume sets the panel to GONE,
        // and nothing in this class makes it visible again.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FuncPanelView.this.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void initFuncPanel() {
        GridView gvFuncPanel = findViewById(ResUtil.getId(getContext(), "mock_allin_lv_func_panel"));

        FuncPanelAdapter adapter = new FuncPanelAdapter();
        gvFuncPanel.setAdapter(adapter);
        adapter.setItemChildClickListener(new ItemChildClickListener<BaseFunction>() {
            @Override
            public void onChildViewClick(BaseAdapter baseAdapter, View childView, int position, BaseFunction data) {
                mLogAdapter.add(String.format("-----%s-----", data.getFuncName()));
                // Type 6 is cast to ApiMonitorFunction, so the adapter must report 6 only for that
                // class or the cast throws.
                if (data.getFuncType() == 6) { // api监控，跟其他方法不一样，单独进行处理
                    checkPermission((ApiMonitorFunction) data, baseAdapter);

                } else if (data.getFuncType() == 8) {
                    // Type 8 passes null args to the crash module, and nothing is logged after the
                    // name.
                    AllinSDK.invoke("crash", "testCrash", null);
                } else {
                    mLogAdapter.add(data.invokeSync());
                }
            }
        });

        // 命令输入框
        mEtCmd = findViewById(ResUtil.getId(getContext(), "mock_allin_et_cmd"));
        mEtCmdTimeDelay = findViewById(ResUtil.getId(getContext(), "mock_allin_et_cmd_time_delay"));
        Button mBtnInvoke = findViewById(ResUtil.getId(getContext(), "mock_allin_btn_invoke"));
        mBtnInvoke.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd = mEtCmd.getText().toString();
                String timeStr = mEtCmdTimeDelay.getText().toString();
                long timeDelay = 0;
                try {
                    // Empty or non-numeric text throws here and leaves timeDelay at 0, so the
                    // command runs immediately.
                    timeDelay = Long.parseLong(timeStr);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
                // The delayed command travels in msg.obj. For example, "1500" runs it after 1.5 s.
                // The boxes are cleared now because the Handler later calls invokeCmd with the
                // saved text. arg1 is set, but handleMessage reads only what and obj.
                if (timeDelay > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_INVOKE_CMD;
                    msg.obj = cmd;
                    msg.arg1 = (int) timeDelay;
                    mMainHandler.sendMessageDelayed(msg, timeDelay);
                    mEtCmd.setText("");
                    mEtCmdTimeDelay.setText("");
                } else {
                    // invokeCmd clears the boxes in its finally block, but only when cmd is
                    // non-empty.
                    invokeCmd(cmd);
                }
            }
        });
    }

    private void initLogView() {
        mLogAdapter = new DebugLogAdapter();
        ListView lvLogView = findViewById(ResUtil.getId(getContext(), "mock_allin_lv_log"));
        lvLogView.setAdapter(mLogAdapter);

        TextView clearLog = findViewById(ResUtil.getId(getContext(), "mock_allin_tv_clear_log"));
        clearLog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogAdapter.clear();
            }
        });
    }

    /**
     * The adapter update is handed to ThreadUtil.executeUI instead of being made directly. log is
     * final so the Runnable can capture it.
     */
    public void showLog(final String log) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mLogAdapter.add(log);
            }
        });
    }

    /**
     * From API 29, or when WRITE_EXTERNAL_STORAGE is already granted, the switch toggles at once.
     * Otherwise the permission is requested. A later grant starts the logger and the monitor
     * directly without calling handleMonitorClickEvent, so the item's switch state and grid stay
     * unchanged.
     */
    private void checkPermission(ApiMonitorFunction data, BaseAdapter baseAdapter) {
        // Android 10 以下需要申请文件读写权限
        if (Build.VERSION.SDK_INT >= 29) {
            handleMonitorClickEvent(data, baseAdapter);

        } else {
            final Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
            // 判断 权限
            if (AllinPermission.isGranted(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleMonitorClickEvent(data, baseAdapter);

            } else {
                ToolsMockTemplate.getInstance().getToolsMockModel()
                        .showLog("无权限，无法完成检测，请同意权限后使用功能");
                PermissionUnit permissionUnit = new PermissionUnit(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "为了生成api监测日志（此功能仅在测试使用），需要申请您的文件读写权限",
                        "要生成api监测日志（此功能仅在测试使用），请在系统设置中打开游戏的文件读写权限"
                );
                AllinPermission.requestPermission(new RequestParams(mainActivity)
                        .permission(permissionUnit)
                        .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                            @Override
                            public void onSinglePermission(SinglePermissionResult singlePermissionResult) {
                                // 启动监控
                                if (singlePermissionResult.isGranted) {
                                    ToolsMockTemplate.getInstance().getToolsMockModel()
                                            .showLog("检测模块开启成功，请跑测方法后查看报告");
                                    ToolsMockTemplate.getInstance().getApiLogger().start();
                                    ToolsMockTemplate.getInstance().getAutoMonitorModel().start();

                                } else {
                                    ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), "请同意权限后使用功能");
                                }
                            }
                        }));
            }
        }
    }

    /**
     * isSwitchEnable is read before the flip: true leads to stopMonitor, false to restartMonitor.
     * The adapter is then notified so the grid shows the flipped state.
     */
    private void handleMonitorClickEvent(ApiMonitorFunction data, BaseAdapter baseAdapter) {
        mLogAdapter.add(data.invokeSync());

        if (data.isSwitchEnable()) {
            // 停止监控
            stopMonitor();

        } else {
            // 启动监控
            restartMonitor();
        }

        data.changeSwitchEnable();
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * The report is generated from the model before the model and the logger are released.
     */
    private void stopMonitor() {
        AutoMonitorModel model = ToolsMockTemplate.getInstance().getAutoMonitorModel();
        ApiLogger apiLogger = ToolsMockTemplate.getInstance().getApiLogger();
        model.generateReport();
        model.release();
        apiLogger.release();
    }

    private void restartMonitor() {
        AutoMonitorModel model = ToolsMockTemplate.getInstance().getAutoMonitorModel();
        ApiLogger apiLogger = ToolsMockTemplate.getInstance().getApiLogger();
        model.restart();
        apiLogger.restart();
    }

    /**
     * Expects input such as {"module":"m","func":"f","returnType":"int","args":{"n":1}}. Missing
     * keys become empty strings, and an empty returnType falls to the plain invoke. Any exception,
     * such as bad JSON, shows a format toast. An empty cmd does nothing and leaves the boxes
     * untouched.
     */
    private void invokeCmd(String cmd) {
        final Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
        if (!TextUtils.isEmpty(cmd)) {
            try {
                JSONObject cmdObj = new JSONObject(cmd);
                String module = cmdObj.optString("module");
                String func = cmdObj.optString("func");
                String returnType = cmdObj.optString("returnType").toLowerCase();
                JSONObject argsObj = cmdObj.optJSONObject("args");
                String argsStr;
                // A missing or non-object args value becomes an empty object, so the map can end
                // up empty but is never null.
                if (argsObj != null) {
                    argsStr = argsObj.toString();
                } else {
                    argsStr = new JSONObject().toString();
                }
                Map<String, Object> args;
                args = new HashMap<>();
                if (!TextUtils.isEmpty(argsStr)) {
                    try {
                        // Nested objects and arrays arrive as Maps and Lists rather than JSON
                        // types.
                        parseJson2Map(new JSONObject(argsStr), args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                switch (returnType) {
                    case "string":
                        String resultStr = AllinSDK.invokeString(module, func, args);
                        ToastManager.showToast(mainActivity, "cmd结果：" + resultStr);
                        break;
                    // float and long also go through invokeInt, so the toast always shows an int.
                    case "int":
                    case "float":
                    case "long":
                        // 数值类型均按 int 调用
                        int resultInt = AllinSDK.invokeInt(module, func, args);
                        ToastManager.showToast(mainActivity, "cmd结果：" + resultInt);
                        break;
                    case "boolean":
                    case "bool":
                        boolean resultBool = AllinSDK.invokeBool(module, func, args);
                        ToastManager.showToast(mainActivity, "cmd结果：" + resultBool);
                        break;
                    // Any other type, such as "void" or "", is invoked and shows no toast.
                    default:
                        AllinSDK.invoke(module, func, args);
                }
            } catch (Exception e) {
                ToastManager.showToast(mainActivity, "请检查CMD格式");
                e.printStackTrace();
            } finally {
                mEtCmd.setText("");
                mEtCmdTimeDelay.setText("");
            }
        }
    }

    /**
     * Recursively copies the object into map. Nested objects become HashMaps, arrays become
     * ArrayLists whose object elements are converted too, and other values are kept as opt returns
     * them, including arrays inside arrays. For example, {"a":{"b":[1,{"c":2}]}} gives a -> {b ->
     * [1, {c -> 2}]}.
     */
    public static void parseJson2Map(JSONObject jsonObject, Map<String, Object> map) {
        for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next().toString();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                Map<String, Object> tempMap = new HashMap<>();
                parseJson2Map((JSONObject)value, tempMap);
                map.put(key, tempMap);
            } else if (value instanceof JSONArray) {
                List<Object> tempList = new ArrayList<>();
                for (int i = 0; i < ((JSONArray)value).length(); i++) {
                    if (((JSONArray)value).opt(i) instanceof JSONObject) {
                        Map<String, Object> tempMap = new HashMap<>();
                        parseJson2Map(((JSONArray)value).optJSONObject(i), tempMap);
                        tempList.add(tempMap);
                    } else {
                        tempList.add(((JSONArray)value).opt(i));
                    }
                }
                map.put(key, tempList);
            } else {
                map.put(key, value);
            }
        }
    }

    private DebugLogAdapter mLogAdapter;
    private EditText mEtCmd;
    private EditText mEtCmdTimeDelay;
    private static final int MSG_INVOKE_CMD = 1;
    /**
     * Bound to the main looper, so delayed commands reach invokeCmd on the UI thread, where it
     * edits the input boxes and shows toasts.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_INVOKE_CMD) {
                String cmd = String.valueOf(msg.obj);
                invokeCmd(cmd);
            }
        }
    };

    private static final String TAG = "FuncPanelView";
}
