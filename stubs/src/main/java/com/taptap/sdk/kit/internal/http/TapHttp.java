// Stand-in for the game-store SDK (com.taptap.sdk): HTTP client builder used by the review module.
package com.taptap.sdk.kit.internal.http;

/**
 * Holds only the builder's three settings and, unlike the SDK's HTTP client, sends no request.
 */
public class TapHttp {
    private final String module;
    private final String version;
    private final boolean authorization;

    private TapHttp(Builder builder) {
        this.module = builder.module;
        this.version = builder.version;
        this.authorization = builder.authorization;
    }

    public static Builder newBuilder(String module, String version) {
        return new Builder(module, version);
    }

    public static class Builder {
        private final String module;
        private final String version;
        private boolean authorization;

        Builder(String module, String version) {
            this.module = module;
            this.version = version;
        }

        public Builder enableAuthorization() {
            this.authorization = true;
            return this;
        }

        public TapHttp build() {
            return new TapHttp(this);
        }
    }
}
