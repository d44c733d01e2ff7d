/*
 * Builds TLS trust from a single certificate and installs it on an OkHttp builder.
 * setTrustrCertificates must run before build. Until it has run, build leaves the builder
 * untouched. The one shared instance keeps the trust manager between the two calls.
 */
package com.calvatix.socialsecurity.module_common.util

import okhttp3.OkHttpClient
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * HTTPS that trusts the server certificate the app carries (assets/public.der).
 */
class OkhttpManager private constructor() {
    private var trustManager: X509TrustManager? = null

    fun setTrustrCertificates(input: InputStream) {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with null creates an empty key store, ready to take one certificate.
        keyStore.load(null)
        // The certificate is stored under alias "server". use closes the input stream even if
        // parsing throws.
        input.use { keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(it)) }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        // first() throws NoSuchElementException if the factory offers no X509TrustManager.
        trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun build(builder: OkHttpClient.Builder) {
        val tm = trustManager ?: return
        val context = SSLContext.getInstance("TLS")
        // The null key managers mean no client certificate is presented.
        context.init(null, arrayOf(tm), null)
        builder.sslSocketFactory(context.socketFactory, tm)
    }

    companion object {
        private val instance = OkhttpManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
