/*
 * Rewrites headers on every outgoing OkHttp request. It sets a User-Agent built from app name,
 * version, Android SDK level, system version, brand and model, and fixes the Keep-Alive and
 * Connection headers. It also marks each request with encryption: true. Any values of these
 * headers already on the request are replaced, not added to.
 */
package com.calvatix.socialsecurity.module_common.http

import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.CommonSingleton
import com.calvatix.socialsecurity.module_common.util.SystemUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    companion object {
        private var USER_AGENT_HEADER_NAME = "User-Agent"
        /**
         * Built once when the companion is first loaded, in the form APP_NAME/versionName(Android;
         * SDK_INT systemVersion;brand model; Retrofit2/2.3.0). It is a public var, and if it is
         * set to null, intercept builds the same string afresh on each call.
         */
        var userAgentHeaderValue: String? =
                CommonConfig.APP_NAME + "/" + CommonSingleton.versionName +
                        "(Android; " + android.os.Build.VERSION.SDK_INT + " " + SystemUtil.getSystemVersion() + ";" +
                        SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() +
                        "; " + "Retrofit2/2.3.0" + ")"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Each removeHeader before addHeader leaves exactly one value per name, and header() does
        // the same replacement in a single call.
        val requestBuilderWithUserAgent = originalRequest.newBuilder()
                .removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME, userAgentHeaderValue ?: CommonConfig.APP_NAME + "/" + CommonSingleton.versionName +
                        "(Android; " + android.os.Build.VERSION.SDK_INT + " " + SystemUtil.getSystemVersion() + ";" +
                        SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() +
                        "; " + "Retrofit2/2.3.0" + ")")
                .removeHeader("Keep-Alive")
                .addHeader("Keep-Alive", "timeout=1000, max=1000")
                .removeHeader("Connection")
                .addHeader("Connection", "keep-alive")
                .header("encryption", "true")
        // Only the rebuilt request is sent down the chain; the original request is left unchanged.
        return chain.proceed(requestBuilderWithUserAgent.build())
    }
}
