/*
 * Adds a page's log level and tag to a batch item; both are serialized next to the inherited
 * fields.
 */
package com.kwai.yoda.session.logger.batch

import com.google.gson.annotations.SerializedName

/**
 * A batch event a page logged, with its log level and tag.
 */
class HybridBatchDataWebEventItem : HybridBatchDataItem() {
    @SerializedName("level")
    var level: String? = null

    @SerializedName("tag")
    var tag: String? = null
}
