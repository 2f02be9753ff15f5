// Stand-in for the UC game SDK (cn.uc.gamesdk): process helper.
package cn.uc.gamesdk;

import android.content.Context;

public class SDKHelper {
    /** True in the game's own process (the SDK runs no other process here). */
    public static boolean isBackground(Context context) {
        return true;
    }
}
