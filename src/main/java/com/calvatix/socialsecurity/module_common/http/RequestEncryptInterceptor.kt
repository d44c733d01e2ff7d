package com.calvatix.socialsecurity.module_common.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stands where outgoing requests would be encrypted. No scheme is visible in the code, so the
 * request passes through unchanged.
 */
class RequestEncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
