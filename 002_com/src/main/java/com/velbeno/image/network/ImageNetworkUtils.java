/*
 * Static helper that turns a numeric download status into the text label used in metrics. The
 * private constructor blocks instantiation.
 */
package com.velbeno.image.network;

public final class ImageNetworkUtils {

    private ImageNetworkUtils() {
    }

    /**
     * 0 success, 1 failure, 2 cancel, else unknown.
     */
    public static String networkStatusToString(int status) {
        switch (status) {
            case 0:
                return "success";
            case 1:
                return "failure";
            case 2:
                return "cancel";
            // Any other code, including negative ones, maps to "unknown" instead of failing.
            default:
                return "unknown";
        }
    }
}
