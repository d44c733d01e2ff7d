/*
 * Helpers for photo bitmaps: they read or overwrite the EXIF orientation tag, rotate bitmaps
 * through a Matrix, decode a file into an upright bitmap, compress bitmaps to bytes, and save,
 * download or clear image files. rotate relies on isEmptyBitmap to turn empty input into null.
 * decodeImage reads the orientation tag itself rather than calling readPictureDegree.
 * writeToFile(context, …) and urlImage2File both save into a "social" folder under the app's files
 * directory, which deleteFilesByDirectory empties, so their files last until it runs;
 * writeToFile(bytes) writes to the external storage root instead.
 */
package com.calvatix.socialsecurity_recognize.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import android.util.Log

import com.calvatix.socialsecurity.module_common.util.log.L
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtil {

    fun cutPhotoFromVideo(videoPath: String, whichSecond: Long): Bitmap? {
        return null
    }

    /**
     * 读取照片旋转角度
     *
     * @param path
     * 照片路径
     * @return 角度
     */
    fun readPictureDegree(path: String): Int {
        // Stays 0 when the tag is missing or normal, for any tag value other than the three pure
        // rotations (mirrored ones included), and when reading the file throws IOException.
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 旋转图片, 不回收源图
     */
    fun rotate(src: Bitmap, degrees: Int, px: Float = (src.width / 2).toFloat(), py: Float = (src.height / 2).toFloat()): Bitmap? {
        // Passing recycle = false leaves src usable by the caller after the call.
        return rotate(src, degrees, px, py, false)
    }

    /**
     * 旋转图片
     *
     * @param src 源图片
     * @param degrees 度数
     * @param px 轴心x
     * @param py 轴心y
     * @param recycle 是否回收
     * @return 旋转后的图片
     */
    fun rotate(src: Bitmap, degrees: Int, px: Float = (src.width / 2).toFloat(), py: Float = (src.height / 2).toFloat(), recycle: Boolean): Bitmap? {
        // 若源图src为空则返回null,
        // 若旋转角Degrees为0则直接返回原图
        var retBmp: Bitmap? = src
        // The empty check comes first, so a zero-width or zero-height bitmap gives null even when
        // degrees is 0.
        when { isEmptyBitmap(src) -> retBmp = null
            degrees == 0 -> retBmp = src
        else -> {
                val matrix = Matrix()
                matrix.setRotate(degrees.toFloat(), px, py)
                // The new bitmap is sized to the rotated bounds, e.g. a 400x300 source turned 90
                // degrees comes out 300x400; true enables filtering while resampling.
                retBmp = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                // Recycling happens only after createBitmap has read the pixels, because the copy
                // needs the source still valid.
                if (recycle && !src.isRecycled) {
                    src.recycle()
                }
            }
        }
        return retBmp
    }

    /**
     * 设置照片旋转角度
     *
     * @param path
     * 照片路径
     */
    fun setPictureDegree90(path: String) {
        // Writes the ROTATE_270 value into the tag and saves it back to the same file; pixel data
        // is untouched, and an IOException is only printed.
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)

            // 修正图片的旋转信息
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_270.toString())
            exifInterface.saveAttributes()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Bitmap → bytes.
     *
     * @param bitmap The Bitmap.
     * @param format The format.
     * @return bytes
     */
    fun bitmap2Bytes(bitmap: Bitmap?, format: Bitmap.CompressFormat): ByteArray? {
        // A null bitmap gives null, not an empty array.
        if (bitmap == null) return null
        val baos = ByteArrayOutputStream()
        bitmap.compress(format, 100, baos)
        return baos.toByteArray()
    }


    fun isEmptyBitmap(src: Bitmap?): Boolean {
        return src == null || src.width == 0 || src.height == 0
    }

    fun decodeImage(path: String): Bitmap? {
        var resizeBitmap: Bitmap? = null
        try {
            val orientation = ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)

            val options = BitmapFactory.Options()
            // A sample size of 1 decodes at full resolution, so memory use grows with the image's
            // full pixel count.
            options.inSampleSize = 1
            options.inJustDecodeBounds = false

            // decodeFile returns null for an unreadable file; assigning that to a non-null type
            // throws, and the catch below turns it into a null result.
            val bitmap: Bitmap = BitmapFactory.decodeFile(path, options)

            val m = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(270f)
            }

            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
            Log.d("com.arcsoft", "check target Image:" + resizeBitmap!!.width + "X" + resizeBitmap!!.height)
            // With normal orientation the matrix is the identity, and createBitmap can then return
            // the decoded bitmap itself; recycling only a different object keeps the returned
            // bitmap usable.
            if (!resizeBitmap!!.equals(bitmap)) {
                bitmap.recycle()
            }
        } catch (e: Exception) {
            resizeBitmap = null
            e.printStackTrace()
        }

        return resizeBitmap
    }

    @Throws(IOException::class)
    fun writeToFile(bytes: ByteArray): String {
        val path = Environment.getExternalStorageDirectory()
        // Named by current time in milliseconds; the IOException from creating or writing the file
        // propagates to the caller.
        val file = File(path, System.currentTimeMillis().toString() + ".png")

        file.createNewFile()

        val fos = FileOutputStream(file)
        fos.use {
            fos.write(bytes)
            fos.flush()
        }
        return file.absolutePath
    }

    fun writeToFile(context: Context, scaledBitmap: Bitmap): String {
        val path = File(context.filesDir, "social")
        if (!path.exists()) {
            path.mkdirs()
        }

        val file = File(path, "write_" + System.currentTimeMillis().toString() + ".png")

        file.createNewFile()

        val baos = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality argument, so 0 still stores every pixel.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
        val fos = FileOutputStream(file)
        fos.use {
            fos.write(baos.toByteArray())
            fos.flush()
        }
        //释放内存
        try {
            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call; any exception is ignored.
            scaledBitmap.recycle()
        } catch (e: Exception) {
        }

        return file.absolutePath
    }

    /**
     * 删除文件夹下所有文件
     */
    fun deleteFilesByDirectory(context: Context) {
        val path = File(context.filesDir, "social")
        if (path.exists() && path.isDirectory) {
            // Deletes only direct children of the folder; a subfolder that still holds files is
            // not removed.
            for (item in path.listFiles()!!) {
                L.i("cache image item path" + item.absoluteFile)
                //删除文件
                try {
                    item.delete()
                } catch (e: Exception) {
                    L.e("cache image delete fail" + e.toString())
                }

            }
        }
    }

    fun urlImage2File(context: Context, url: String): String {
        try {
            val path = File(context.filesDir, "social")
            if (!path.exists()) {
                path.mkdirs()
            }

            val file = File(path, "DOWNLOAD_" + System.currentTimeMillis().toString() + ".jpg")

            // get() loads synchronously, so this must run off the main thread; Picasso throws
            // there, and the catch turns that into an empty path.
            val bitmap = Picasso.with(context)
                    .load(url)
                    .get()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            return file.path
        } catch (e: Exception) {
            // Every failure, whether download, decode or write, yields an empty string instead of
            // a path.
            return ""
        }
    }
}
