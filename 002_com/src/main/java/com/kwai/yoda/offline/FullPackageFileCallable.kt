/*
 * Callable that, when run, resolves the package zip file for the request's hyId through
 * OfflinePackageHandler; it does not check that the file exists.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

import java.io.File
import java.util.concurrent.Callable

class FullPackageFileCallable(private val info: OfflinePackageRequestInfoDB) :
  Callable<File> {

  override fun call(): File {
    return OfflinePackageHandler.getPackageZipFile(info.hyId)
  }
}
