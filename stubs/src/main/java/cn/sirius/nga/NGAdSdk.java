// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga). Init and start succeed; ads load at once and a shown ad plays to its reward.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {
    private static final AdManager MANAGER = new AdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static class AdManager {
        public NGAdBase createAdNative(Activity activity) {
            return new NGAdBase();
        }
    }

    /**
     * Calls success at once and never fails; activity and config are ignored.
     */
    public static void init(Activity activity, NGAdConfig config, Callback callback) {
        callback.success();
    }

    public static void start(Callback callback) {
        callback.success();
    }

    public static AdManager getAdManager() {
        return MANAGER;
    }
}
