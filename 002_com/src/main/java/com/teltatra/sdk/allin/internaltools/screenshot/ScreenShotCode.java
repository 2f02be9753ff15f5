/*
 * Result codes for screenshot callbacks: success and missing permission.
 */
package com.teltatra.sdk.allin.internaltools.screenshot;

public class ScreenShotCode {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_NO_PERMISSION = 20900;
}
