/*
 * Turns download events into connect and disconnect callbacks. Each
 * DownloadServiceConnectChangedEvent stores its status, then calls connected() or disconnected(),
 * which subclasses supply; other event types are ignored.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.event.DownloadServiceConnectChangedEvent;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.event.IDownloadEvent;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.event.IDownloadListener;

public abstract class FileDownloadConnectListener extends IDownloadListener {

	/**
	 * Null until the first connection-change event arrives.
	 */
	private DownloadServiceConnectChangedEvent.ConnectStatus mConnectStatus;

	public abstract void connected();

	public abstract void disconnected();

	@Override
	public boolean callback(final IDownloadEvent event) {
		if (event instanceof DownloadServiceConnectChangedEvent) {
			mConnectStatus
					= ((DownloadServiceConnectChangedEvent) event).getStatus();
			// Any status other than connected, including null, goes to disconnected().
			if (mConnectStatus
					== DownloadServiceConnectChangedEvent.ConnectStatus.connected) {
				connected();
			} else {
				disconnected();
			}
		}

		// Returns false for every event, handled or not.
		return false;
	}

	public DownloadServiceConnectChangedEvent.ConnectStatus getConnectStatus() {
		return mConnectStatus;
	}
}
