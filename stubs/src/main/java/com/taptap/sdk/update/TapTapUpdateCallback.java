// Stand-in for the game-store SDK (com.taptap.sdk): update page callback.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
