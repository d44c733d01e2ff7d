/*
 * Picks a playback source from the launch extras or from the presenter's replies, and drives an
 * AliyunVodPlayerView with it. onCreate tries the direct extras first; otherwise it asks the
 * presenter for the course's reading history. setVideoSource either starts a URL at once or
 * requests a play credential. showVideoPlayAuth then pairs that credential with the vid left in
 * the static PlayParameter.PLAY_PARAM_VID. Activity lifecycle events are passed on to the player
 * view, so playback resumes, stops and releases along with the page.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.employment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_video.constants.PlayParameter;
import com.calvatix.socialsecurity.module_video.widget.AliyunVodPlayerView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadActionBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.VideoStrategyPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IVideoStrategyView;

/**
 * 课程视频: plays one course video. An http(s) "videoUrl" plays directly, a "vodId" after its play credential
 * arrives; with only a "courseId" the video where the user's study of that course stands is played.
 */
public class AliyunPlayerActivity extends UiBaseActivity implements IVideoStrategyView {

    private AliyunVodPlayerView mAliyunVodPlayerView;
    /**
     * Built with this activity as its view, so its replies come back through the
     * IVideoStrategyView methods below.
     */
    private VideoStrategyPresenter presenter = new VideoStrategyPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_player);
        initTitle("课程视频", true, false);
        mAliyunVodPlayerView = findViewById(R.id.video_view);
        // The screen stays on while the player shows; the cover image comes from the "courseImg"
        // extra.
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setCoverUri(getIntent().getStringExtra("courseImg"));

        String videoUrl = getIntent().getStringExtra("videoUrl");
        String vodId = getIntent().getStringExtra("vodId");
        if (!ValidatesUtil.isEmpty(videoUrl)) {
            setVideoSource(videoUrl);
        } else if (!ValidatesUtil.isEmpty(vodId)) {
            setVideoSource(vodId);
        } else {
            // Both extras are missing or empty here. The "courseId" extra, possibly null, is sent
            // as it is, and playback waits for showCourseReadHistory.
            ArrayMap<String, Object> parameters = new ArrayMap<>();
            parameters.put("courseId", getIntent().getStringExtra("courseId"));
            presenter.getCourseReadHistory(parameters);
        }
    }

    /**
     * An http or https value is played as a URL; anything else is a vid whose play credential is fetched first.
     */
    private void setVideoSource(String videoUrl) {
        if (videoUrl.startsWith("https://") || videoUrl.startsWith("http://")) {
            PlayParameter.PLAY_PARAM_URL = videoUrl;
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            mAliyunVodPlayerView.setLocalSource(urlSource);
            mAliyunVodPlayerView.start();
        } else {
            // Stored before the request because showVideoPlayAuth reads the vid from here, not
            // from the reply. A second call made before the reply arrives replaces it.
            PlayParameter.PLAY_PARAM_VID = videoUrl;
            ArrayMap<String, Object> parameters = new ArrayMap<>();
            // For a vid "abc123" the request carries mode AUTH, definition OD and videoId abc123.
            parameters.put("mode", "AUTH");
            parameters.put("definition", "OD");
            parameters.put("videoId", videoUrl);
            presenter.getVideoPlayAuth(parameters);
        }
    }

    @Override
    public void showVideoPlayAuth(VideoPlayAuthBean authBean) {
        // A null reply or an empty playAuth ends in the toast, and nothing plays.
        if (!ValidatesUtil.isNull(authBean) && !ValidatesUtil.isEmpty(authBean.playAuth)) {
            VidAuth vidAuth = new VidAuth();
            vidAuth.setVid(PlayParameter.PLAY_PARAM_VID);
            vidAuth.setPlayAuth(authBean.playAuth);
            mAliyunVodPlayerView.setAuthInfo(vidAuth);
            mAliyunVodPlayerView.start();
        } else {
            Toast.makeText(this, "获取视频播放凭证失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the video being studied, or else the next one.
     */
    @Override
    public void showCourseReadHistory(CourseReadBean courseReadBean) {
        CourseReadActionBean readAction = null;
        if (!ValidatesUtil.isNull(courseReadBean)) {
            // The next action is not tried when the current one exists but has no url; that case,
            // like a reply with both actions null, falls to the toast below.
            readAction = !ValidatesUtil.isNull(courseReadBean.currCourseReadAction)
                    ? courseReadBean.currCourseReadAction : courseReadBean.nextCourseReadAction;
        }
        if (!ValidatesUtil.isNull(readAction) && !ValidatesUtil.isEmpty(readAction.url)) {
            // The url from the history may also be a vid, so it takes the same prefix test as the
            // extras.
            setVideoSource(readAction.url);
        } else {
            Toast.makeText(this, "未找到视频资源", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Payment strategy replies are ignored on this page.
     */
    @Override
    public void showStrategy(VideoStrategyRepBean payStrategy) {
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAliyunVodPlayerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAliyunVodPlayerView.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        mAliyunVodPlayerView.onDestroy();
        super.onDestroy();
    }
}
