/*
 * Shows a text-input dialog over the most recent activity for entering a lane id. It stores the
 * entry in MMKV under the allin_sdk_game_config group and the allin_sdk_lane_id key, which is the
 * same key ModifyLaneIdFunction reads for its label.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

/**
 * @name DialogUtils
 * @description 工具类
 */
public class DialogUtils {

    private static final String TAG = "DialogUtils";

    /**
     * If there is no last activity, or it is finishing, the method only logs, because a dialog
     * cannot be shown on that activity.
     */
    public static void showInputDialog() {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            EditText editText = (EditText) LayoutInflater.from(activity)
                    .inflate(ResUtil.getLayout(activity, "allin_teltatra_tool_mock_input_lane_id"), null);
            // The saved lane id is shown as hint text, so the field starts empty but displays the
            // current value. An empty hint means no lane id is saved yet.
            editText.setHint(MMKVUtils.getString("allin_sdk_game_config", "allin_sdk_lane_id", ""));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("请输入泳道id")
                    .setView(editText)
                    .setPositiveButton("确定", (dialog, which) -> {
                        String text = editText.getText().toString();
                        // An empty entry keeps the old value. The dialog still closes, because
                        // AlertDialog buttons dismiss it after the listener runs.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        MMKVUtils.saveString("allin_sdk_game_config", "allin_sdk_lane_id", text);
                        Flog.d(TAG, "泳道写入成功，lane_id=" + text);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            Flog.d(TAG, "activity is null or activity is finishing");
        }
    }
}
