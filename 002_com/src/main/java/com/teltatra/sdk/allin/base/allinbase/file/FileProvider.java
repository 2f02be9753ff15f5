package com.teltatra.sdk.allin.base.allinbase.file;

/**
 * The SDK's own file provider (authority "<package>.allin.fileprovider"), so its shares and
 * installs don't clash with a host app's provider.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
