/*
 * Rewrites headers on every request that passes through it. User-Agent is taken from a static
 * value that any caller can change. Keep-Alive and Connection get fixed values, and the encryption
 * header is set to "true".
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor to replace the default user agent string from okhttp.
 */

public final class JavaUserAgentInterceptor implements Interceptor {

    /**
     * Static, so setUserAgentHeaderValue changes the header for every instance and every client
     * using this interceptor, starting with the next request.
     */
    private static String userAgentHeaderValue = "Okhttp";
    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

    public static void setUserAgentHeaderValue(String userAgent) {
        userAgentHeaderValue = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // Each header is removed before it is added so exactly one value is sent; a null user
        // agent falls back to the default name, and header() replaces any existing encryption
        // value.
        Request requestWithUserAgent = originalRequest.newBuilder()
                .removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME, userAgentHeaderValue != null ? userAgentHeaderValue : "Okhttp")
                .removeHeader("Keep-Alive")
                .addHeader("Keep-Alive","timeout=1000, max=1000")
                .removeHeader("Connection")
                .addHeader("Connection","keep-alive")
                .header("encryption","true")
                .build();

        return chain.proceed(requestWithUserAgent);
    }
}
