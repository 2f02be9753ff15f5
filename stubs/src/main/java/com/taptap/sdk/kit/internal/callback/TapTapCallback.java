// Stand-in for the game-store SDK (com.taptap.sdk): async result callback.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T data);

    void onFail(TapTapException exception);

    void onCancel();
}
