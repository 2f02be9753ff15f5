/*
 * Turns the game's string init parameters into three flags. Each flag is true only when its value
 * is "true" in any letter case.
 */
package com.teltatra.sdk.allin.core.data;

import java.util.Map;

/**
 * The game's init parameters that change the SDK's own upgrade dialogs.
 */
public class AllinSDKInitParamsData {
    private boolean upgradeCustomUI;
    private boolean closeOptionalUpgradeDialog;
    private boolean closeForcedUpgradeDialog;

    public void parse(Map<String, String> params) {
        // A null map leaves the flags as they were, which is all false on a new object.
        if (params == null) {
            return;
        }
        // A missing key gives null, which equalsIgnoreCase treats as false. Each parse sets all
        // three flags again.
        upgradeCustomUI = "true".equalsIgnoreCase(params.get("upgradeCustomUI"));
        closeOptionalUpgradeDialog = "true".equalsIgnoreCase(params.get("closeOptionalUpgradeDialog"));
        closeForcedUpgradeDialog = "true".equalsIgnoreCase(params.get("closeForcedUpgradeDialog"));
    }

    public boolean isUpgradeCustomUI() {
        return upgradeCustomUI;
    }

    public boolean isCloseOptionalUpgradeDialog() {
        return closeOptionalUpgradeDialog;
    }

    public boolean isCloseForcedUpgradeDialog() {
        return closeForcedUpgradeDialog;
    }
}
