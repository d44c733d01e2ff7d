package com.calvatix.socialsecurity.module_common.util

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

object SslUtil {
    /** Lets the client speak HTTPS to older servers (compatible TLS) besides plain HTTP. */
    fun onHttps(builder: OkHttpClient.Builder) {
        builder.connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
    }
}
