package com.kwai.yoda.cache.codecache.model

import java.io.Serializable

/**
 * A JS file of an offline package whose code cache is to be made: its url path, its source
 * file and the file the cache goes to.
 */
data class CodeCacheInfo(
    val url: String,
    val jsSourcePath: String,
    val codeCachePath: String
) : Serializable
