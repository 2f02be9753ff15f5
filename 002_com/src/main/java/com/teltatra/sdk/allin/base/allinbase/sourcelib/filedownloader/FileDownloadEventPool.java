/*
 * Single shared download event pool, built lazily through the holder class on the first getImpl
 * call; the private constructor blocks any other instance.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.event.DownloadEventPoolImpl;

public class FileDownloadEventPool extends DownloadEventPoolImpl {

	private FileDownloadEventPool() {
		super();
	}

	public static class HolderClass {
		private static final FileDownloadEventPool INSTANCE = new FileDownloadEventPool();

		private HolderClass() {
		}
	}

	public static FileDownloadEventPool getImpl() {
		return HolderClass.INSTANCE;
	}
}
