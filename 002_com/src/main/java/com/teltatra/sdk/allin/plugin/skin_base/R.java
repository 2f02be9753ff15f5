package com.teltatra.sdk.allin.plugin.skin_base;

public final class R {
    private R() {
    }
}
