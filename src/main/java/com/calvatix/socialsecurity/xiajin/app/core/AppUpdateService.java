/*
 * A Retrofit service that downloads an update from a full URL as a streamed response body.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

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
