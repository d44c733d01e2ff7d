/*
 * Wraps a file as an octet-stream request body and reports upload progress while OkHttp writes it.
 * writeTo sends the bytes through CountingSink, which keeps a running total and posts it, with the
 * full length, to the optional observer on the Android main thread.
 */
package com.calvatix.socialsecurity.module_common.http

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class FileUploadRequestBody(file: File, private val fileUploadObserver: FileUploadObserver<ResponseBody>?) : RequestBody() {

    private val mRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/octet-stream"), file)

    override fun contentType(): MediaType? {
        return mRequestBody.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mRequestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // The Okio buffer sits in front of the counting sink, so it must be flushed, or its last
        // bytes are neither sent nor counted.
        val countingSink = CountingSink(sink)
        val bufferedSink = Okio.buffer(countingSink)
        mRequestBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    /** Counts written bytes and reports the upload progress on the main thread. */
    protected inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        /**
         * Each writeTo call builds a new CountingSink, so this total starts from zero on every
         * write.
         */
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount

            Observable.just(bytesWritten)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        @Throws(IOException::class)
                        override fun accept(l: Long) {
                            // l is the running total and contentLength() is the denominator, for
                            // example 4096 of 10240 bytes.
                            fileUploadObserver?.onProgressChange(l, contentLength())
                        }
                    })
        }
    }
}
