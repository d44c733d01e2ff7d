/*
 * Callback interface with a single method to run once a download finishes.
 */
package com.calvatix.dolphin.module_route

interface DownloadComplete {

    /**
     * 下载完成回调
     */
    fun onDownloadComplete()
}
