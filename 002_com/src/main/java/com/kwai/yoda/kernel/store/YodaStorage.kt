package com.kwai.yoda.kernel.store

import com.kwai.yoda.kernel.store.db.loading.LoadingConfigInfoDB
import com.kwai.yoda.kernel.store.db.loading.LoadingResInfoDB

/**
 * this can be override by the developer.
 * used to store the config data in the local
 *
 */
open class YodaStorage {

  /**
   *                              ##
   *       Public Methods         ##
   *                              ##
   *        ---------             ##
   *        配置信息加载接口       ##
   *        ---------             ##
   */

  /**
   * get all [LoadingConfigInfoDB]
   */
  open fun getAllLoadingConfigInfo(): List<LoadingConfigInfoDB> {
    // Every writer and remover here does nothing, so reads return an empty list. A subclass that
    // persists data must override the readers as well as the writers.
    return emptyList()
  }

  /**
   * update [LoadingConfigInfoDB]
   */
  open fun updateLoadingConfigInfo(infoList: List<LoadingConfigInfoDB>) {}

  /**
   * update [LoadingConfigInfoDB]
   */
  open fun updateLoadingConfigInfo(info: LoadingConfigInfoDB) {}

  /**
   * delete all [LoadingConfigInfoDB]
   */
  open fun removeAllLoadingConfigInfo() {}

  /**
   * delete [LoadingConfigInfoDB]
   */
  open fun removeLoadingConfigInfoByLoadingType(loadingType: String) {}

  /**
   *                              ##
   *        ---------             ##
   *        资源加载接口           ##
   *        ---------             ##
   */


  /**
   * get all [LoadingResInfoDB]
   */
  open fun getAllLoadingResInfo(): List<LoadingResInfoDB> {
    // Empty by default for the same reason. Overriding updateLoadingResInfo or
    // removeLoadingResInfoByMD5 has no visible effect unless this reader is overridden too.
    return emptyList()
  }

  /**
   * update [LoadingResInfoDB]
   */
  open fun updateLoadingResInfo(info: LoadingResInfoDB) {}

  /**
   * update [LoadingResInfoDB] list
   */
  open fun updateLoadingResInfo(infoList: List<LoadingResInfoDB>) {}

  /**
   * delete all [LoadingResInfoDB]
   */
  open fun removeAllLoadingResInfo() {}

  /**
   * delete [LoadingResInfoDB] by md5
   */
  open fun removeLoadingResInfoByMD5(md5: String) {}

}
