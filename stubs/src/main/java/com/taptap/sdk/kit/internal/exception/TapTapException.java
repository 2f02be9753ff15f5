// Stand-in for the game-store SDK (com.taptap.sdk): failure of an SDK call.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
