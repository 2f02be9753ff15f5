package com.kwai.library.widget.refresh.config

/**
 * 下拉刷新配置项
 */
data class RefreshGlobalConfig(

    /**
     * 是否开启下拉刷新动效
     */
    var isEnable: Boolean = false,

    /**
     * 是否禁止下拉进度的大小变化
     */
    val isPullProgressDisable: Boolean = false,

    /**
     * 宽度
     */
    val width: Int,

    /**
     * 高度
     */
    val height: Int,

    /**
     * 下拉过程动画资源路径
     */
    val pullFilePath: String?,

    /**
     * 刷新动画资源路径
     */
    val refreshFilePath: String?,

    /**
     * 背景资源路径
     */
    val backgroundFilePath: String?,

    /**
     * 背景图片宽度
     */
    val backgroundWidth: Int,

    /**
     * 背景图片高度
     */
    val backgroundHeight: Int
)
