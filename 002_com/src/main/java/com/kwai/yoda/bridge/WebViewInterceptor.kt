package com.kwai.yoda.bridge

/**
 * Something that intercepts the loads of a web view (see [WebViewInterceptable]).
 */
interface WebViewInterceptor
