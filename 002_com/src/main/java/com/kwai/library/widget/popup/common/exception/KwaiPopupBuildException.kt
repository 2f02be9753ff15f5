/*
 * Unchecked exception with only a message; code catching IllegalArgumentException also catches it.
 */
package com.kwai.library.widget.popup.common.exception

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel

@API(level = APIAccessLevel.PUBLIC)
class KwaiPopupBuildException : IllegalArgumentException {
    constructor(message: String) : super(message)
}
