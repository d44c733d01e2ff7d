/*
 * Serves the training video features: course strategy, course read history, uploading a course
 * authorization record, and fetching a video play authorization. Unlike the other biz classes,
 * each call here is guarded with TextUtils.isEmpty, so an empty host string is skipped as well as
 * a null one. Course calls go to the "employment-app-server" host and play authorization goes to
 * "vod-server", each under its own module path. Every observer receives the full ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.CourseAuthParamBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.biz.VideoStrategyBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class VideoStrategyBizImpl implements VideoStrategyBiz {

    @Override
    public void getStrategy(ArrayMap<String, Object> params, Observer<ResponseEntity<VideoStrategyRepBean>> observer) {
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server"))) {
            // Strategy and read history share the training path, so host H gives
            // H/training/v1.0/mobile/.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class)
                    .getCourseStrategy(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

    @Override
    public void courseAuthUpload(CourseAuthParamBean paramBean, Observer<ResponseEntity<String>> observer) {
        // Both the host and the token must be non-empty. If either check fails, no upload is made
        // and the observer gets no callback. The other methods here do not check the token.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server"))
                && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // The paramBean goes as one object rather than a params map, under the storage v3.0
            // path.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/storage/v3.0/mobile/", ApiService.class)
                    .courseAuthUpload(AppSingleton.getInstance().getToken(), paramBean), observer);
        }
    }

    @Override
    public void getVideoPlayAuth(ArrayMap<String, Object> params, Observer<ResponseEntity<VideoPlayAuthBean>> observer) {
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("vod-server"))) {
            // This uses the separate "vod-server" host, so the call can run even when the
            // employment host is missing.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("vod-server") + "/vod/v1.0/mobile/", ApiService.class)
                    .getVideoPlayAuth(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

    @Override
    public void getCourseReadHistory(ArrayMap<String, Object> params, Observer<ResponseEntity<CourseReadBean>> observer) {
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server"))) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class)
                    .getCourseReadHistory(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

}
