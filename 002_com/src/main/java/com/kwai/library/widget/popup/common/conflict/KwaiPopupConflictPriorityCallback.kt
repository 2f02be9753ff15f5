/*
 * Contract the conflict queue relies on: a priority for ordering, a validity check, and the call
 * that shows the popup.
 */
package com.kwai.library.widget.popup.common.conflict

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel

@API(level = APIAccessLevel.PUBLIC)
interface KwaiPopupConflictPriorityCallback {

    val priority: Int

    fun isValid(): Boolean

    /**
     * 这个方法尽量放到主线程执行
     */
    fun continueToShow()
}
