package com.teltatra.sdk.allin.core.utils;

/**
 * The SDK's file provider under its core name; the manifest declares the base one.
 */
public class FileProvider extends com.teltatra.sdk.allin.base.allinbase.file.FileProvider {
}
