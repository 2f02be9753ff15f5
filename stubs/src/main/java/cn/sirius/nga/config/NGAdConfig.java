// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga).
package cn.sirius.nga.config;

public class NGAdConfig {
    public final String appId;
    public final boolean debug;

    NGAdConfig(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(appId, debug);
        }
    }
}
