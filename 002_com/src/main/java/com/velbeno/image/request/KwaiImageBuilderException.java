/*
 * Unchecked exception for a bad request builder. Both constructors put a fixed label before the
 * message, and the second also keeps the cause.
 */
package com.velbeno.image.request;

public class KwaiImageBuilderException extends RuntimeException {
    KwaiImageBuilderException(String message) {
        super("Invalid kwai request builder: "  +  message);
    }

    KwaiImageBuilderException(String message, Throwable throwable) {
        super("Invalid kwai request builder: "  +  message, throwable);
    }
}
