/*
 * Called when the guest account-claim prompt is closed.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.interfaces;

/**
 * 游客登录成功-认领账号弹窗-点击关闭按钮
 */
public interface OnGuestVoucherCloseListener {
    void onClose();
}
