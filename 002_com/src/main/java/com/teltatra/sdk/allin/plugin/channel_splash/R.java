package com.teltatra.sdk.allin.plugin.channel_splash;

public final class R {
  private R() {
  }
}
