/*
 * Lets the user pick the host environment from a single-choice dialog, saves the choice through
 * AllinHostConstant and then ends the process, so the app must be restarted to use the new
 * environment. The environment list and the current environment are read once, when the object is
 * built, and the list is filtered by app id at that time. The row listener records the tapped row
 * in mIndex and the confirm listener reads it, so mIndex is the state shared between invokeSync
 * and its two callbacks.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.comp.tools_mock.common.DialogUtils;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @name EnvSwitchFunction
 * @description 环境切换
 */
public class EnvSwitchFunction extends BaseFunction {
    private static final String TAG = "EnvSwitchFunction";
    /**
     * Index of the tapped row; -1 means nothing has been chosen in the current dialog.
     */
    private int mIndex = 0;
    private final List<String> mListEnv = getEnvList();
    /**
     * Captured at construction and used both for the label and for the preselected row; it is not
     * read again after setCurrentEnv.
     */
    private final String mDefaultEnv = AllinHostConstant.getINS().getCurrentEnv();

    /**
     * Unless the app id equals one of the two listed ids, every staging and prt entry is removed
     * in place through the iterator. For example, a list of staging, prt, online and sandbox
     * becomes online and sandbox.
     */
    private List<String> getEnvList() {
        List<String> list = AllinHostConstant.getINS().getEnvList();
        String appId = AllinDataManager.getInstance().getAppId();
        // 非指定应用不展示测试和预发环境
        if (!"APP_ID_PLACEHOLDER_1".equals(appId) &&
                !"APP_ID_PLACEHOLDER_2".equals(appId)) {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String env = iterator.next();
                if ("staging".equals(env) || "prt".equals(env)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    @Override
    public String getFuncName() {
        return String.format("环境切换(%s)", conversionEnv(mDefaultEnv));
    }

    @Override
    public String invokeSync() {
        Activity topActivity = ActivityLifeCycleManager.ins().getLastActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
        String[] items = new String[mListEnv.size()];
        int defaultChecked = -1;
        // Reset each time the dialog opens. Pressing confirm without tapping a row therefore
        // leaves it at -1 and changes nothing, even though the current environment is shown
        // checked.
        mIndex = -1;
        //遍历environments，转换为人类看得懂的标识
        for (int i = 0; i < mListEnv.size(); i++) {
            String env = mListEnv.get(i);
            items[i] = conversionEnv(env);
            if (mDefaultEnv.equals(env)) {
                // If the current environment is not in the filtered list, defaultChecked stays -1
                // and no row starts checked.
                defaultChecked = i;
            }
        }
        Flog.d(TAG, Arrays.toString(items));
        builder.setTitle("切换环境(确认后请手动重启应用)")
                .setSingleChoiceItems(items, defaultChecked, (dialog, which) -> {
                    mIndex = which;
                    String env = mListEnv.get(which);
                    Flog.d(TAG, "选择环境:" + mListEnv.get(which));
                    // Tapping staging or prt also opens the lane id input dialog on top of this
                    // one.
                    if ("staging".equals(env) || "prt".equals(env)) {
                        DialogUtils.showInputDialog();
                    }
                }).setPositiveButton("确认", (dialog, which) -> {
            // Acts only after a row was tapped. The process is killed right after saving, so
            // setCurrentEnv must run first.
            if (mIndex != -1) {
                String env = mListEnv.get(mIndex);
                Flog.d(TAG, "确认环境:" + env);
                //保存当前选择的环境
                AllinHostConstant.getINS().setCurrentEnv(env);
                //关闭进程
                Process.killProcess(Process.myPid());
                //没有被杀死，继续杀
                System.exit(0);
            }
        }).setNegativeButton("取消", null).create().show();

        return "展示弹窗";
    }

    /**
     * Matching ignores case; any other value, such as dev, maps to an empty label.
     */
    private String conversionEnv(String envStr) {
        String retEnv = "";
        switch (envStr.toLowerCase()) {
            case "staging":
                retEnv = "测试环境";
                break;
            case "prt":
                retEnv = "预发环境";
                break;
            case "online":
                retEnv = "线上环境";
                break;
            case "sandbox":
                retEnv = "联调环境";
                break;
        }
        return retEnv;
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_ENV_SWITCH;
    }
}
