/*
 * Single-method callback interface whose implementers get notified, with no arguments, of
 * completion.
 */
package com.calvatix.dolphin.module_route.data

interface DownloadComplete {
    fun onDownloadComplete()
}
