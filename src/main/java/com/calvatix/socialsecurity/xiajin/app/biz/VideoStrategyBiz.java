/*
 * Declares the course video calls: fetching a strategy, uploading course authentication, reading
 * course history and getting video play authorization. Each one reports a ResponseEntity to an
 * RxJava Observer instead of returning a value.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.CourseAuthParamBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;

import io.reactivex.Observer;

/**
 * 课程模块
 */

public interface VideoStrategyBiz {

    void getStrategy(ArrayMap<String, Object> body,
                     Observer<ResponseEntity<VideoStrategyRepBean>> observer);

    /**
     * Takes a typed CourseAuthParamBean rather than a request map, and its result payload is a
     * plain String.
     */
    void courseAuthUpload(CourseAuthParamBean courseAuthParamBean, Observer<ResponseEntity<String>> observer);

    void getCourseReadHistory(ArrayMap<String, Object> body, Observer<ResponseEntity<CourseReadBean>> observer);

    void getVideoPlayAuth(ArrayMap<String, Object> body, Observer<ResponseEntity<VideoPlayAuthBean>> observer);
}
