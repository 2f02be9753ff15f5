/*
 * Base for update prompts: subclasses build a Dialog, show it and dismiss it, while this class
 * supplies the shared handler, the host activity and the version record.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.widget;

import android.app.Activity;
import android.app.Dialog;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;

public abstract class BaseUpdateTipDialog {
    private static final String TAG = "BaseUpdateTipDialog";

    protected UpgradeModeHandler mHandler;
    protected HttpVersionInfo versionInfo;
    protected Activity mActivity;


    /**
     * The activity and version info are read once here, so a dialog built before the version
     * record exists keeps a null versionInfo, which subclasses check before use.
     */
    public BaseUpdateTipDialog(UpgradeModeHandler mHandler) {
        this.mHandler = mHandler;
        mActivity = ActivityLifeCycleManager.ins().getMainActivity();
        versionInfo = UpgradeDelegate.getCurrVersionInfo();
    }

    /**
     * 创建Dialog
     */
    protected abstract Dialog createDialog();

    /**
     * 显示提示框
     */
    public abstract BaseUpdateTipDialog show();


    /**
     * 取消显示提示
     */
    public abstract void dismiss();
}
