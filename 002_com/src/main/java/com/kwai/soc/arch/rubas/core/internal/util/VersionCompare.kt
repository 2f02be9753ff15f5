/*
 * Compares two dotted version strings numerically, segment by segment, and returns 1, -1 or 0.
 */
package com.kwai.soc.arch.rubas.core.internal.util

/**
 * 版本号比较工具
 */
object VersionCompare {

    /**
     * 比较两个版本号，若版本号相同则返回0
     *
     * @param current 当前版本号
     * @param target 目标版本号
     * @return current>target——1如果current<target———1，否则返回0
     */
    fun compare(current: String, target: String): Int {
        // Segments that are not integers are dropped, so "1.x.3" becomes [1, 3] and later segments
        // shift left.
        val currentNumbers =
            current.split(".")
                .mapNotNull { it.toIntOrNull() }
                .toIntArray()
        val targetNumbers =
            target.split(".")
                .mapNotNull { it.toIntOrNull() }
                .toIntArray()

        // Only the shared length is compared, so "1.2" against "1.2.5" returns 0 because the extra
        // segment is ignored.
        for (index in 0 until minOf(currentNumbers.size, targetNumbers.size)) {
            if (currentNumbers[index] != targetNumbers[index]) {
                return if (currentNumbers[index] > targetNumbers[index]) {
                    1
                } else {
                    -1
                }
            }
        }
        return 0
    }
}
