/*
 * Listener for downloads whose sizes need long byte counts. The int-based pending, progress,
 * paused, retry and connected callbacks from FileDownloadListener are overridden to do nothing.
 * Subclasses must implement the long versions of pending, progress and paused, and may override
 * the long retry and connected, which default to no-ops.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

public abstract class FileDownloadLargeFileListener extends FileDownloadListener {
    public FileDownloadLargeFileListener() {
        super();
    }

    /**
     * Forwards the given interval value unchanged to the FileDownloadListener constructor.
     */
    public FileDownloadLargeFileListener(int callbackProgressMinIntervalMillis) {
        super(callbackProgressMinIntervalMillis);
    }

    /**
     * Empty on purpose: int-sized notifications are ignored by this listener type.
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void retry(final BaseDownloadTask task, final Throwable ex,
                      final int retryingTimes, final int soFarBytes) {
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue,
                          int soFarBytes, int totalBytes) {
    }

    public abstract void pending(final BaseDownloadTask task, final long soFarBytes,
                                 final long totalBytes);

    public abstract void progress(final BaseDownloadTask task, final long soFarBytes,
                                  final long totalBytes);

    public abstract void paused(final BaseDownloadTask task, final long soFarBytes,
                                final long totalBytes);

    /**
     * Optional hook; the default body does nothing.
     */
    public void retry(final BaseDownloadTask task, final Throwable ex,
                      final int retryingTimes, final long soFarBytes) {

    }

    public void connected(BaseDownloadTask task, String etag, boolean isContinue,
                          long soFarBytes, long totalBytes) {

    }
}
