/*
 * Measures the bytes held in a directory tree and formats a byte count with a binary unit.
 * getDirSize recurses into subdirectories and returns 0 for null, non-directory or unlistable
 * input. byteConversionGBMBKB picks the largest of GB, MB or KB whose value is at least 1.
 */
package com.lorsavia.show.helper

import java.io.File
import java.text.DecimalFormat

object FileHelper {

    private const val KB = 1024
    private const val MB = KB * 1024L
    private const val GB = MB * 1024L

    /**
     * 一次获取一个文件夹的大小，单位：b
     */
    fun getDirSize(dir: File?): Long {
        if (dir == null) {
            return 0
        }
        if (!dir.isDirectory) {
            return 0
        }
        var dirSize: Long = 0
        // listFiles returns null on an I/O error, which is counted as 0.
        val files = dir.listFiles() ?: return 0
        for (file in files) {
            if (file.isFile) {
                dirSize += file.length()
            } else if (file.isDirectory) {
                // The subdirectory entry's own reported length is added as well as its contents.
                dirSize += file.length()
                dirSize += getDirSize(file) // 递归调用继续统计
            }
        }
        return dirSize
    }

    /**
     * 格式化单位
     */
    fun byteConversionGBMBKB(byteSize: Double): String {
        // For example, 1536.0 bytes gives 1.50KB, while 512.0 falls through every check and gives
        // 512.0B.
        val format = DecimalFormat("#.00")
        val gbSize: Double = byteSize / GB

        if (gbSize >= 1) {
            return format.format(gbSize) + "GB"
        }
        val mbSize: Double = byteSize / MB
        if (mbSize >= 1) {
            return format.format(mbSize) + "MB"
        }
        val kbSize = byteSize / KB
        if (kbSize >= 1) {
            return format.format(kbSize) + "KB"
        }
        return byteSize.toString() + "B"
    }
}
