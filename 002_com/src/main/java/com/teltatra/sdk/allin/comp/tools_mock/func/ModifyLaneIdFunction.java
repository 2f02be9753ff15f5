/*
 * Opens the shared lane id input dialog and labels itself with the lane id currently saved in
 * MMKV.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.comp.tools_mock.common.DialogUtils;

/**
 * @name ModifyLaneIdFunction
 * @description 修改泳道
 */
public class ModifyLaneIdFunction extends BaseFunction {
    private static final String TAG = "ModifyLaneIdFunction";

    /**
     * The label is read on each call, so a newly saved id shows the next time it is built. With
     * nothing saved, the label reads 修改泳道().
     */
    @Override
    public String getFuncName() {
        return "修改泳道" + "(" + getLaneId() + ")";
    }

    @Override
    public String invokeSync() {
        DialogUtils.showInputDialog();
        return "展示修改泳道弹窗";
    }

    private String getLaneId() {
        return MMKVUtils.getString("allin_sdk_game_config", "allin_sdk_lane_id", "");
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_API_LANE_ID;
    }
}
