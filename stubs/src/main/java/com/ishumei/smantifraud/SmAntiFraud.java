// Stand-in for the Shumei device-id SDK (com.ishumei.smantifraud): create() gives the device an id
// made from the organization, the channel and the app package.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {
    private static volatile String deviceId;

    public static class SmOption {
        private Set<String> notCollect;
        private String organization;
        private String channel;

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /**
     * The notCollect set is never read, and the id depends only on organization, channel and
     * package, so every device running the same app gets the same id.
     */
    public static void create(Context context, SmOption option) {
        String seed = option.organization + "|" + option.channel + "|" + context.getPackageName();
        deviceId = "sm-" + UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /** Null until create() ran. */
    public static String getDeviceId() {
        return deviceId;
    }
}
