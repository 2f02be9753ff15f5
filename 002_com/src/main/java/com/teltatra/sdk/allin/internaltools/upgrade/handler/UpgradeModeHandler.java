/*
 * Base for each upgrade mode. Subclasses supply the mode, start and cancel, may narrow isSupport
 * from its default of true, and may swap the tip dialog through createUpdateTipDialog.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;
import com.teltatra.sdk.allin.internaltools.upgrade.widget.BaseUpdateTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.widget.NormalUpdateTipDialog;

/**
 * @Desc 更新引导基类
 */
public abstract class UpgradeModeHandler {
    private BaseUpdateTipDialog updateTipDialog;

    public abstract UpgradeMode getMode();

    public boolean isSupport() {
        return true;
    }

    public abstract void startUpgrade();

    public BaseUpdateTipDialog getUpdateTipDialog() {
        return updateTipDialog;
    }

    protected BaseUpdateTipDialog createUpdateTipDialog() {
        return new NormalUpdateTipDialog(this);
    }

    /**
     * The dialog is created on the first call and kept; a repeat call dismisses that same instance
     * and shows it again rather than building a new one.
     */
    public void showUpdateTipDialog() {
        if (updateTipDialog != null) {
            updateTipDialog.dismiss();
        }
        if (updateTipDialog == null) {
            updateTipDialog = createUpdateTipDialog();
        }
        updateTipDialog.show();
    }

    public abstract void cancel();
}
