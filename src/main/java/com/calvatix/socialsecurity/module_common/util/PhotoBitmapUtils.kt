/*
 * Rotates camera photos upright according to their EXIF orientation, rewriting the file at the
 * same path.
 */
package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.FileOutputStream

object PhotoBitmapUtils {
    /**
     * Turns a camera photo upright by its EXIF orientation, in place, and returns its path.
     */
    @JvmStatic
    fun amendRotatePhoto(originalPath: String?, context: Context?): String {
        // A null path returns "", and the file system is not touched.
        val path = originalPath ?: return ""
        // A missing tag defaults to NORMAL. That value, like mirrored or unknown orientations,
        // returns the path with the file unchanged.
        val degree = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return path
        }
        // If the image cannot be decoded, the path is returned and the file is left untouched.
        val bitmap = BitmapFactory.decodeFile(path) ?: return path
        val matrix = Matrix()
        matrix.postRotate(degree)
        // Passing true for filter smooths the pixels during rotation. Width and height swap for 90
        // and 270.
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The original file is overwritten as a JPEG at quality 90.
        FileOutputStream(path).use { rotated.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return path
    }
}
