/*
 * Callback a permission view uses to report confirm or cancel.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.view;

public interface OnBehaviorListener {
    void onConfirm();
    void onCancel();
}
