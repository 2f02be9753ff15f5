/*
 * Sankey position settings; valid only once index is set away from -1.
 */
package com.kwai.soc.arch.rubas.core.internal.core

class UsageSankey {
    @JvmField
    var asName: String? = null
    @JvmField
    var index: Int = -1

    fun valid(): Boolean {
        return index != -1
    }
}
