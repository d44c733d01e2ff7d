package com.calvatix.socialsecurity.module_common.common

import com.calvatix.socialsecurity.module_common.CommonSingleton

/**
 * Where the app keeps its files: the app's external files directory.
 */
object Dir {
    /** The directory for type (null for the root), or null while no context or storage is there. */
    @JvmStatic
    fun getFileDir(type: String?): String? = CommonSingleton.context?.getExternalFilesDir(type)?.path
}
