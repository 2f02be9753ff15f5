package com.kwai.yoda.bridge

/**
 * Posted on the message bus when a web view is destroyed; [hashCode] is the web view's.
 */
class WebViewDestroyEvent(val hashCode: Int)
