/*
 * Tells the owner whether the user approved or dismissed the scanned log-in.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.interfaces;

public interface OnAllowQrcodeLoginListener {

    void onAllow();

    void onCancel();


}
