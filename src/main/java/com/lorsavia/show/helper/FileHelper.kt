package com.lorsavia.show.helper

import java.io.File
import java.text.DecimalFormat

object FileHelper {

    private const val KB = 1024
    private const val MB = KB * 1024.toLong()
    private const val GB = MB * 1024.toLong()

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
        // listFiles returns null on an I/O error or denied access; that counts as size 0.
        val files = dir.listFiles() ?: return 0
        for (file in files) {
            if (file.isFile) {
                dirSize += file.length()
            } else if (file.isDirectory) {
                dirSize += file.length()
                dirSize += getDirSize(file) // 递归调用继续统计
            }
        }
        return dirSize
    }

    /**
     * 格式化单位
     */
    fun byteConversionGBMBKB(kSize: Double): String {
        // "#.00" keeps two decimals, e.g. 1536.0 gives "1.50KB".
        val format = DecimalFormat("#.00")
        val gbSize: Double = kSize / GB

        if (gbSize >= 1) {
            return format.format(gbSize).toString() + "GB"
        }
        val mbSize: Double = kSize / MB
        if (mbSize >= 1) {
            return format.format(mbSize).toString() + "MB"
        }
        val sSize = kSize / KB
        if (sSize >= 1) {
            return format.format(sSize).toString() + "KB"
        }
        // Below 1024 the raw Double is printed, e.g. 512.0 gives "512.0B".
        return kSize.toString() + "B"
    }
}
