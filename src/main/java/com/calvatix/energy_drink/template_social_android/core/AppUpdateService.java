/*
 * Retrofit endpoint that downloads an update from a full URL, streaming the body rather than
 * buffering it whole.
 */
package com.calvatix.energy_drink.template_social_android.core;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppUpdateService {
    @Streaming
    @GET
    Observable<ResponseBody> updateApp(@Url String url);
}
