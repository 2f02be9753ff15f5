/*
 * Small Kotlin extensions that default nullable Booleans, turn empty strings into null, and
 * compare strings ignoring case.
 */
package com.kwai.middleware.skywalker.ext

import io.reactivex.disposables.Disposable

fun Boolean?.nullAsFalse(): Boolean = this ?: false

fun Boolean?.nullAsTrue(): Boolean = this ?: true

fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

/**
 * Two nulls compare equal, and a null against a string does not. The extension below has the same
 * JVM signature, so this function needs another JVM name.
 */
@JvmName("equalsIgnoreCaseOf")
fun equalsIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, ignoreCase = true)

fun String.equalsIgnoreCase(other: String?): Boolean = this.equals(other, ignoreCase = true)

/** Marks a subscription that lives as long as the process; nothing disposes it. */
@Suppress("unused")
fun Disposable.neverDispose() {
}
