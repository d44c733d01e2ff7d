package com.calvatix.socialsecurity.module_common.util

import java.io.File
import java.io.FileFilter

/**
 * Housekeeping of the log files LogUtils writes.
 */
object FileUtil {
    private const val KEEP_DAYS = 7

    @JvmField
    val fileFilter = FileFilter { it.isFile && it.name.endsWith(".log") }

    /** Newest first. */
    @JvmStatic
    fun sortFiles(files: Array<File>): List<File> = files.sortedByDescending { it.lastModified() }

    /** Deletes the log files in dirPath older than KEEP_DAYS days. */
    @JvmStatic
    fun removeFileByTime(dirPath: String) {
        val oldest = System.currentTimeMillis() - KEEP_DAYS * 24 * 3600 * 1000L
        File(dirPath).listFiles(fileFilter)?.filter { it.lastModified() < oldest }?.forEach { it.delete() }
    }

    @JvmStatic
    fun getFileSize(file: File): Long = if (file.exists()) file.length() else 0
}
