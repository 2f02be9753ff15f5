/*
 * String tag values that mark a view as a hybrid page finish, or as ignored.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.view

const val VIEW_TAG_HYBRID_PAGE_FINISH = "HybridPageFinish"
const val VIEW_TAG_IGNORE = "ignore"
