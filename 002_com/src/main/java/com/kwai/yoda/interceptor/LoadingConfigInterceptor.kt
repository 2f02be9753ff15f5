/*
 * Fills a LaunchModel's loading-screen settings from the local default config that YodaLoading
 * finds for its loadingType. A null model, an empty type or a missing config leaves the model
 * unchanged. Every setter gets 30 as its second argument, the same value for all seven fields.
 */
package com.kwai.yoda.interceptor

import com.kwai.yoda.intercept.Interceptor
import com.kwai.yoda.kernel.loading.YodaLoading
import com.kwai.yoda.model.LaunchModel

/**
 * 设置 loading 配置（根据 loading_type 取本地默认配置）
 */
class LoadingConfigInterceptor : Interceptor<LaunchModel> {

  override fun proceed(model: LaunchModel?): LaunchModel? {
    if (model == null){
      return model
    }
    val loadingType = model.loadingType
    if (loadingType.isNullOrEmpty()){
      return model
    }
    YodaLoading.getLoadingConfigInfo(loadingType)?.let {
      model.setLoadingText(it.loadingText, 30)
      model.setLoadingTextColor(it.loadingTextColor, 30)
      model.setLoadingBgColor(it.bgColor, 30)
      model.setLoadingTimeout(it.timeout, 30)
      model.setLoadingWidth(it.width, 30)
      model.setLoadingHeight(it.height, 30)
      model.setLoadingOffsetTop(it.offsetTop, 30)
    }
    return model
  }

}
