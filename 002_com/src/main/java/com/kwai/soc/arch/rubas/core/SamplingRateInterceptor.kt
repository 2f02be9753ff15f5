package com.kwai.soc.arch.rubas.core

interface SamplingRateInterceptor {

    /**
     * 获取规则触发时的采样率
     * @param bizId 业务id
     * @param ruleName 当前触发的规则名
     * @param version 触发规则的版本号
     * @return 采样率
     */
    fun onIntercept(bizId: String, ruleName: String, version: Int): Double

    companion object {
        internal val DEFAULT = object : SamplingRateInterceptor {

            // Every rule gets 0.0 here, whatever its bizId, name or version.
            override fun onIntercept(bizId: String, ruleName: String, version: Int): Double = .0

        }
    }

}
