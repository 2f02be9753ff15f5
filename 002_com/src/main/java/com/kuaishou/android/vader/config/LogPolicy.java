/*
 * LogResponse parses these names with valueOf, so they must match the server's text exactly, case
 * included.
 */
package com.kuaishou.android.vader.config;

/**
 * What the server tells a channel to do with its logs: keep uploading, delay them (kept, sent
 * later by the degrade channel), or drop new ones.
 */
public enum LogPolicy {
  NORMAL,
  DELAY,
  DISCARD
}
