/*
 * Contract for a video strategy screen that receives the strategy content, video play
 * authorization, the user's course read history, or an error, and supplies a Context.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;

public interface IVideoStrategyView {
    Context loadThisContext();

    void showError(String message);

    void showVideoPlayAuth(VideoPlayAuthBean videoPlayAuthBean);

    void showCourseReadHistory(CourseReadBean courseReadBean);

    void showStrategy(VideoStrategyRepBean payStrategy);
}
