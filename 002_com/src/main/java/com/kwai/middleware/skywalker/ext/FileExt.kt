/*
 * File extensions for deletion, size, count and emptiness. For a path that does not exist they
 * return a neutral value (0, or true for isEmpty) instead of failing.
 */
package com.kwai.middleware.skywalker.ext

import java.io.File

/** Deletes this file, or this folder with all it holds. */
fun File.clear() {
    if (!exists()) return
    if (isDirectory) deleteRecursively() else delete()
}

/** Deletes a file, or a folder with all it holds. */
@JvmName("clearFile")
fun clear(file: File?) {
    file?.clear()
}

/** Bytes of this file, or of all files under this folder. */
fun File.fileSize(): Long {
    if (!exists()) return 0L
    if (isFile) return length()
    // walkTopDown includes the folder itself and every subfolder, so the isFile filter keeps
    // folders out. For example, a folder holding files of 10 and 20 bytes gives 30.
    return walkTopDown().filter { it.isFile }.sumOf { it.length() }
}

/** Number of files under this folder (1 for a file). */
fun File.fileCount(): Int {
    if (!exists()) return 0
    if (isFile) return 1
    return walkTopDown().count { it.isFile }
}

/** The text of this file (UTF-8). */
fun File.read(): String = readText(Charsets.UTF_8)

/** Whether this is missing, an empty file, or a folder with nothing in it. */
fun File.isEmpty(): Boolean {
    if (!exists()) return true
    if (isFile) return length() == 0L
    // list() gives null on an I/O error, and that case also counts as empty.
    return list()?.isEmpty() ?: true
}
