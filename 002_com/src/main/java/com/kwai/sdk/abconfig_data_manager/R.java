package com.kwai.sdk.abconfig_data_manager;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820889;

        private string() {
        }
    }
}
