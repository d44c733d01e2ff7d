package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import com.calvatix.socialsecurity.module_common.CommonSingleton
import java.io.File

object ImageUtil {
    /** A new, time-stamped file for the camera, or null while storage is not there. */
    fun getOutputMediaFile(): File? {
        val dir = CommonSingleton.context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    }

    /** The Uri the camera writes file through (a FileProvider Uri from Android 7 on). */
    fun getOutputImageFileUri(context: Context, file: File): Uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            else Uri.fromFile(file)
}
