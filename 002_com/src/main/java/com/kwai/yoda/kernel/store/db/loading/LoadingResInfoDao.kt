/*
 * Declares storage operations for LoadingResInfoDB records, with deletion by md5.
 */
package com.kwai.yoda.kernel.store.db.loading

interface LoadingResInfoDao {
  fun getAll(): List<LoadingResInfoDB>

  fun insertAll(info: List<LoadingResInfoDB>)

  fun insertOrReplace(item: LoadingResInfoDB)

  fun deleteAll()

  fun deleteByMD5(md5: String?)
}
