package com.teltatra.sdk.allin.internaltools.upgrade.download;

/**
 * KwaiApk下载监听接口
 *
 */
public interface KwaiGameApkUpgradeListener {
	/**
	 * 无需升级时回调
	 */
	public void onWithoutForceUpgrade();

	/**
	 * 业务层通过此回来执行是否需要下载APK，及弹窗提醒，提醒信息，更新次数控制等由业务层自己控制
	 * 
	 * @param versionInfo 后台提供的版本更新信息
	 */
	public void onApkNeedDownload(VersionInfo versionInfo);

	/**
	 * 下载完成时回调
	 * 
	 * @param versionInfo 后台提供的版本更新信息
	 */
	public void onApkDownloadComplete(VersionInfo versionInfo);

	/**
	 * 等待下载时回调
	 */
	public void onDownloadWaiting();

	/**
	 * 下载百分比改变时回调
	 * 
	 * @param percent 百分比（0-100）
	 */
	public void onDownloadProgress(int percent);

	/**
	 * 下载失败时回调
	 */
	public void onDownloadFaild();

	/**
	 * 因没有应用商店读写权限强制更新失败时回调，此时无强制更新UI
	 *
	 * @param versionInfo 后台提供的版本更新信息
	 */
	public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo);
}
