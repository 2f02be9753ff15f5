/*
 * Gson-serialized payload describing a package version change: its hyId, old and current versions,
 * and when it was received.
 */
package com.kwai.yoda.offline

import com.google.gson.annotations.SerializedName

class OfflinePackageWebEventParams(
  @JvmField @SerializedName("hyId") val hyId: String,
  @JvmField @SerializedName("oldVersion") val oldVersion: Int,
  @JvmField @SerializedName("currentVersion") val currentVersion: Int,
  @JvmField @SerializedName("receivedTimestamp") val receivedTimestamp: Long
)
