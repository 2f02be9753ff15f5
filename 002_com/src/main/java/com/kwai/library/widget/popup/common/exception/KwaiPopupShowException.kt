/*
 * Unchecked exception that always carries both a message and the underlying cause.
 */
package com.kwai.library.widget.popup.common.exception

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel

@API(level = APIAccessLevel.PUBLIC)
class KwaiPopupShowException(message: String, cause: Throwable) : RuntimeException(message, cause)
