package com.kwai.android.register.core.ext

/** The absolute value, as used for notification ids made from hash codes. */
fun Int.abs(): Int = kotlin.math.abs(this)
