/*
 * Immutable pairing of the upload address with one LogChannelConfig; the same timing object is
 * returned on every call, not a copy.
 */
package com.kuaishou.android.vader.uploader;

/**
 * The set-up of one log uploader: where it uploads and the timing of each channel.
 */
public class VaderConfig {

  private final String mUploadUrl;
  private final LogChannelConfig mChannelConfig;

  public VaderConfig(String uploadUrl, LogChannelConfig channelConfig) {
    mUploadUrl = uploadUrl;
    mChannelConfig = channelConfig;
  }

  public String uploadUrl() {
    return mUploadUrl;
  }

  public LogChannelConfig channelConfig() {
    return mChannelConfig;
  }
}
