package com.kwai.yoda.kernel.container

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The kernel's web view: the system WebView the container builds on.
 */
open class YodaWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
