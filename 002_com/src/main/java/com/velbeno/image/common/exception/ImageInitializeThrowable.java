/*
 * Checked throwable that puts a fixed error prefix in front of the caller's message and keeps the
 * cause.
 */
package com.velbeno.image.common.exception;

public class ImageInitializeThrowable extends Throwable {
    private static final String MSG = "[Image initialization error occurred and error msg]:";

    public ImageInitializeThrowable(String message, Throwable cause) {
        super(MSG + message, cause);
    }
}
