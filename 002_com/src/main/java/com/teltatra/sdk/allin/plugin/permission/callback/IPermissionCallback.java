package com.teltatra.sdk.allin.plugin.permission.callback;

/**
 * Common type of the permission result callbacks.
 */
public interface IPermissionCallback {
}
