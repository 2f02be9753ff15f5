/*
 * Declares storage operations for LoadingConfigInfoDB records: read all, bulk or single insert,
 * clear all, and delete by loading type.
 */
package com.kwai.yoda.kernel.store.db.loading

interface LoadingConfigInfoDao {
  /**
   * 获取List
   */
  fun getAll(): List<LoadingConfigInfoDB>

  /**
   * 插入List
   */
  fun insertAll(info: List<LoadingConfigInfoDB>)

  /**
   * 插入单个
   */
  fun insertOrReplace(item: LoadingConfigInfoDB)

  /**
   * 全部删除
   */
  fun deleteAll()

  /**
   * 删除目标id
   */
  fun deleteByLoadingType(loadingType: String)
}
