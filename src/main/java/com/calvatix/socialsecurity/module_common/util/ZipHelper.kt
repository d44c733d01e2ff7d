/*
 * Packs a list of files into one zip archive.
 */
package com.calvatix.socialsecurity.module_common.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipHelper {
    /** Writes the files into a new zip at zipPath; false if that failed. */
    @JvmStatic
    fun zipFiles(files: Array<File>, zipPath: String): Boolean = try {
        // use closes the stream, which writes the archive's central directory, even if an entry
        // fails.
        ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
            for (file in files) {
                // Entries take only the file name. Two files with the same name throw
                // ZipException, which returns false.
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        true
    } catch (e: IOException) {
        e.printStackTrace()
        // A failed run can leave a partial archive at zipPath.
        false
    }
}
