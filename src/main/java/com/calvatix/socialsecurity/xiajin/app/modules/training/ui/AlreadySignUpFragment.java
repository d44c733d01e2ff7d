/*
 * Plays a signed-up course's videos beside three tab pages, pausing playback whenever the server
 * asks for a captcha, a quiz or a face check. initView wires the player listeners and child
 * fragments, then asks the presenter for read history, and showCourseReadHistory stores the
 * resource and resume point that the play button later loads. Position events send progress
 * through the presenter, and showStrategy applies the returned report interval, seek limit and
 * strategy code, which switchStrategy turns into a pause plus a verification step. The captcha
 * result, quiz dialog and face-recognition callbacks then clear the pause flag and set
 * mCurrentPlayerState to "NONE". RxBus events from the catalog switch the playing resource between
 * registration in onViewCreated and unregistration in onDestroyView.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.calvatix.dolphin.module_route.RecognizeInterface;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.UniversalFile;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_video.constants.PlayParameter;
import com.calvatix.socialsecurity.module_video.utils.ScreenUtils;
import com.calvatix.socialsecurity.module_video.widget.AliyunScreenMode;
import com.calvatix.socialsecurity.module_video.widget.AliyunVodPlayerView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthResultBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CourseAuthParamBean;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadActionBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.VideoStrategyPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.JsonUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IVideoStrategyView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.calvatix.socialsecurity.xiajin.app.widget.SlidingViewPager;
import com.tencent.captchasdk.TCaptchaPopupActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AlreadySignUpFragment
        extends
        BaseFragment
        implements
        View.OnClickListener, IVideoStrategyView{

    /**
     * Tab titles in the same order as the pages added in initView: detail, catalog, then test.
     * Index 1 is the catalog page shown first.
     */
    private final String[] mTitles = {"介绍", "目录", "练习"};
    private SlidingTabLayout courseDetailTab;
    private SlidingViewPager courseDetailVp;
    private View            tabLine;

    private AliyunVodPlayerView mAliyunVodPlayerView;
    private boolean             mIsTimeExpired           = false;
    private LinearLayout        videoPlayLinear;
    private ImageView           videoPlayImg;
    /**
     * Either an http(s) address or a video id, taken from read history; the play button hands it
     * to setVideoSource, which picks the source type by its prefix.
     */
    private String              mVideoUrl;
    private String              courseId;
    /**
     * Id of the resource now loaded, set from read history or a catalog RxBus event. It is sent
     * with progress reports, the quiz address and the face-check upload.
     */
    private String              resourceId;
    private CourseTestFragment mCourseTestFrag;
    /**
     * Resume position from read history. The play button seeks to it once and then nulls it, so
     * later clicks do not jump back to the saved point.
     */
    private Integer            mVideoReadPrecess;
    /**
     * Furthest position a drag may reach, from the strategy reply; null means no limit.
     * updateVideoSource sets it to 0, so until a new reply arrives any forward drag is pulled back
     * to 0.
     */
    private Integer            mMaxSeekPosition;
    private String              mAuthTest;
    private VideoStrategyPresenter presenter = new VideoStrategyPresenter(this);
    /**
     * Last strategy code from the server. Pressing play replays it through switchStrategy, so a
     * verification that was not completed is demanded again; passing a check sets it to "NONE".
     */
    private String                mCurrentPlayerState;
    private CourseCatalogFragment mCourseCatalogFrag;
    private CourseCatalogBean.ResourceBean mFirstVideoResource;
    /**
     * Playback position in ms of the last progress report; 0 makes the next position event report
     * at once.
     */
    private long mCurrentMS = 0;
    /**
     * Minimum playback distance in ms between progress reports, 60000 by default; showStrategy
     * replaces it with any positive loop time from the server.
     */
    private long INTERVAL_TIME = 1000 * 60;

    /**
     * The bundle must carry "courseId" and "courseImg"; with no arguments at all, onViewCreated
     * skips initView and the player and tabs are never wired.
     */
    public static AlreadySignUpFragment newInstance(Bundle bundle) {
        AlreadySignUpFragment fragment = new AlreadySignUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_already_sign_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before initView so catalog events such as set_first_video_source can reach
        // this fragment while its view exists; onDestroyView unregisters it.
        RxBus.get().register(this);
        if (getArguments() != null) {
            initView(view);
        }
    }

    /**
     * Builds the player and tab pages from the arguments. Order matters: the child fragments are
     * created before getCourseReadHistory, because the history reply calls
     * mCourseCatalogFrag.selectToPosition.
     */
    private void initView(View view) {
        courseId = getArguments().getString("courseId");
        String mCourseImgUrl = getArguments().getString("courseImg");
        mAliyunVodPlayerView = view.findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        String sdDir          = Environment.getExternalStorageDirectory().getAbsolutePath();
        String vodPlayerCache = "/video_cache";
        String fullPath       = sdDir + vodPlayerCache;
        mAliyunVodPlayerView.setPlayingCache(false, fullPath, 3600, 300);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        // Auto-play stays off, yet the prepared listener below starts playback, so a video begins
        // as soon as a new source has been prepared. The title and control bars stay hidden until
        // a source is loaded.
        mAliyunVodPlayerView.setAutoPlay(false);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.setControlBarCanShow(false);
        mAliyunVodPlayerView.setOnPreparedListener(() -> mAliyunVodPlayerView.start());
        // When a video finishes, the test tab refreshes its list.
        mAliyunVodPlayerView.setOnCompletionListener(() -> {
            if (mCourseTestFrag != null) {
                mCourseTestFrag.updateList();
            }
        });
        tabLine = view.findViewById(R.id.tab_line);
        mAliyunVodPlayerView.setCoverUri(mCourseImgUrl);
        // These listeners hold the fragment only through a WeakReference, so the player view does
        // not keep a destroyed fragment alive.
        mAliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(this));
        mAliyunVodPlayerView.setOnErrorListener(new MyOnErrorListener(this));
        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
        mAliyunVodPlayerView.setOnInfoListener(infoBean -> {
            if (infoBean.getCode() != InfoCode.CurrentPosition) {
                return;
            }
            long currentPosition = infoBean.getExtraValue();
            long readTime = currentPosition - mCurrentMS;
            L.d("mCurrentPosition  2  getStrategy = " + currentPosition + " readTime = " + readTime);
            // Reports progress only on the first position event after a source change (mCurrentMS is
            // 0) or once playback has moved at least INTERVAL_TIME past the last report. readTime
            // is the distance since that report. For example, with the last report at 120000 ms
            // and a position of 185000 ms, readTime is 65000 and mCurrentMS becomes 185000. If the
            // first report comes at position 0, mCurrentMS stays 0 and the next event reports
            // again.
            if (mCurrentMS == 0 || currentPosition - mCurrentMS >= INTERVAL_TIME) {
                mCurrentMS = currentPosition;
                final ArrayMap<String, Object> parameters = new ArrayMap<>();
                parameters.put("courseId", courseId);
                parameters.put("resourceId", resourceId);
                parameters.put("readTime", readTime);
                parameters.put("readPrecess", currentPosition);
                presenter.getStrategy(parameters);
                L.d("mCurrentPosition  3  getStrategy = " + currentPosition);
            }
        });
        // With no limit the requested position is sought directly. With a limit only drags past it
        // are redirected: limit 90000 and a drag to 120000 seeks to 90000, while a drag to 60000
        // is not re-issued here.
        mAliyunVodPlayerView.setOnSeekStartListener(position -> {
            L.i(position + "");
            if (ValidatesUtil.isNull(mMaxSeekPosition)) {
                mAliyunVodPlayerView.seekTo(position);
            } else {
                if (position > mMaxSeekPosition) {
                    mAliyunVodPlayerView.seekTo(mMaxSeekPosition);
                }
            }
        });
        videoPlayLinear = view.findViewById(R.id.video_play_linear);
        videoPlayImg = view.findViewById(R.id.video_play_img);
        // Needs mVideoUrl from the history reply; before it arrives or when it is empty, a toast
        // is shown. Otherwise it loads the source, applies the saved resume point once, and
        // reveals the player bars.
        videoPlayImg.setOnClickListener(view1 -> {
            if (ValidatesUtil.isEmpty(mVideoUrl)) {
                Toast.makeText(getActivity(), "未找到资源", Toast.LENGTH_SHORT).show();
            } else {
                setVideoSource(mVideoUrl);
                if (!ValidatesUtil.isNull(mAliyunVodPlayerView) && !ValidatesUtil.isNull(
                        mVideoReadPrecess)) {
                    mAliyunVodPlayerView.seekTo(mVideoReadPrecess);
                    mVideoReadPrecess = null;
                }
                videoPlayLinear.setVisibility(View.GONE);
                mAliyunVodPlayerView.setTitleBarCanShow(true);
                mAliyunVodPlayerView.setControlBarCanShow(true);
            }
        });

        // One bundle holding only courseId is shared by all three child pages.
        Bundle childBundle = new Bundle();
        childBundle.putString("courseId", courseId);
        mCourseTestFrag = CourseTestFragment.newInstance(childBundle);
        mCourseCatalogFrag = CourseCatalogFragment.newInstance(childBundle);

        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(CourseDetailFragment.newInstance(childBundle));
        mFragments.add(mCourseCatalogFrag);
        mFragments.add(mCourseTestFrag);

        getCourseReadHistory();

        courseDetailTab = view.findViewById(R.id.course_detail_tab);
        courseDetailVp = view.findViewById(R.id.course_detail_vp);
        // With three pages the limit is 2, so every page stays alive and the held catalog and test
        // fragments remain usable for calls from this class.
        courseDetailVp.setOffscreenPageLimit(mFragments.size() - 1);
        // Swiping between pages is turned off; only tab taps change the page.
        courseDetailVp.canSliding = false;
        courseDetailTab.setViewPager(courseDetailVp, mTitles, getActivity(), mFragments);
        // 标题滚动至 `目录`
        courseDetailTab.setCurrentTab(1, false);

    }

    private void getCourseReadHistory() {
        final ArrayMap<String, Object> parameters = new ArrayMap<>();
        parameters.put("courseId", courseId);
        presenter.getCourseReadHistory(parameters);
    }

    /**
     * Plays the address last stored in the shared PlayParameter.PLAY_PARAM_URL. The maximum delay
     * is 5000 ms, or 100 ms when the address starts with "artp".
     */
    private void setPlaySource() {
        final UrlSource urlSource = new UrlSource();
        urlSource.setUri(PlayParameter.PLAY_PARAM_URL);
        // 设置播放延时
        int maxDelayTime = 5000;
        if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
            maxDelayTime = 100;
        }
        if (mAliyunVodPlayerView != null) {
            PlayerConfig playerConfig = mAliyunVodPlayerView.getPlayerConfig();
            playerConfig.mMaxDelayTime = maxDelayTime;
            mAliyunVodPlayerView.setPlayerConfig(playerConfig);
            mAliyunVodPlayerView.setLocalSource(urlSource);
        }
    }

    /**
     * Plays by video id using the auth string from the server; the id is the
     * PlayParameter.PLAY_PARAM_VID stored by setVideoSource before the auth request. The delay
     * choice reads PLAY_PARAM_URL, so it follows whatever address was last stored there.
     */
    private void setPlayAuth(String result) {
        final VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(PlayParameter.PLAY_PARAM_VID);
        vidAuth.setPlayAuth(result);
        // 设置播放延时
        int maxDelayTime = 5000;
        if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
            maxDelayTime = 100;
        }
        if (mAliyunVodPlayerView != null) {
            PlayerConfig playerConfig = mAliyunVodPlayerView.getPlayerConfig();
            playerConfig.mMaxDelayTime = maxDelayTime;
            mAliyunVodPlayerView.setPlayerConfig(playerConfig);
            mAliyunVodPlayerView.setAuthInfo(vidAuth);
        }
    }

    private static class MyOnScreenBrightnessListener
            implements
            AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<AlreadySignUpFragment> weakReference;

        public MyOnScreenBrightnessListener(AlreadySignUpFragment
                                                    fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        /**
         * Applies a brightness gesture to both the window and the player view, and does nothing
         * once the fragment has been collected.
         */
        @Override
        public void onScreenBrightness(int brightness) {
            AlreadySignUpFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.setWindowBrightness(brightness);
                if (fragment.mAliyunVodPlayerView != null) {
                    fragment.mAliyunVodPlayerView.setScreenBrightness(brightness);
                }
            }
        }
    }

    /**
     * Maps the player's 0–255 brightness onto the window's 0.0–1.0 scale; for example 128 gives
     * about 0.502. Needs an attached activity.
     */
    private void setWindowBrightness(int brightness) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0到1,调整亮度暗到全亮
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    private static class MyOnErrorListener
            implements
            IPlayer.OnErrorListener {
        private WeakReference<AlreadySignUpFragment> weakReference;

        public MyOnErrorListener(AlreadySignUpFragment
                                         fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AlreadySignUpFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.onError(errorInfo);
            }
        }
    }

    /**
     * Only the ERROR_SERVER_POP_UNKNOWN code is acted on, by setting mIsTimeExpired; every other
     * error is ignored here.
     */
    private void onError(ErrorInfo errorInfo) {
        if (errorInfo.getCode().getValue() == ErrorCode.ERROR_SERVER_POP_UNKNOWN.getValue()) {
            mIsTimeExpired = true;
        }
    }

    /**
     * Catalog selection arrives through RxBus. Resetting mCurrentMS makes the first position event
     * of the new video report progress, and mMaxSeekPosition 0 blocks forward drags until the next
     * strategy reply.
     */
    @Subscribe(tags = {@Tag("update_video_source")})
    public void updateVideoSource(CourseCatalogBean.ResourceBean resource) {
        if (!ValidatesUtil.isNull(resource)) {
            mCurrentMS = 0;
            mMaxSeekPosition = 0;
            resourceId = resource.id;
            setVideoSource(resource.url);
        }
    }

    private void setVideoSource(String videoUrl) {
        if (!ValidatesUtil.isEmpty(videoUrl)) {
            if (videoPlayLinear.getVisibility() == View.VISIBLE) {
                videoPlayLinear.setVisibility(View.GONE);
                mAliyunVodPlayerView.setTitleBarCanShow(true);
                mAliyunVodPlayerView.setControlBarCanShow(true);
            }
            if (videoUrl.startsWith("https://") || videoUrl.startsWith("http://")) {
                PlayParameter.PLAY_PARAM_URL = videoUrl;
                setPlaySource();
            } else {
                PlayParameter.PLAY_PARAM_VID = videoUrl;
                final ArrayMap<String, Object> parameters = new ArrayMap<>();
                parameters.put("mode", "AUTH");
                parameters.put("definition", "OD");
                parameters.put("videoId", videoUrl);
                presenter.getVideoPlayAuth(parameters);
            }
        } else {
            Toast.makeText(getActivity(), "未找到视频资源", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the catalog's first resource when the event carries one; a null resource leaves the
     * earlier value.
     */
    @Subscribe(tags = {@Tag("set_first_video_source")})
    public void setFirstVideoSource(CourseCatalogBean.ResourceBean resource) {
        if (!ValidatesUtil.isNull(resource)) {
            mFirstVideoResource = resource;
        }
    }

    /**
     * Re-applies the layout for the current orientation and keeps auto-play off, so returning to
     * the screen does not start the video on its own.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * Releases the player before the superclass teardown. Because destroyView nulls the field, the
     * null checks elsewhere skip player calls after this.
     */
    @Override
    public void onDestroy() {
        destroyView();
        super.onDestroy();
    }

    @Override
    public Context loadThisContext() {
        return getActivity();
    }

    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public void onClick(View v) {

    }

    public void destroyView() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    public void stopView() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
        }
    }

    /**
     * Returns true only when the player was in full screen and has just been switched back to
     * small mode; otherwise it changes nothing and returns false.
     */
    public boolean getScreenMode() {
        boolean mScreenType = false;
        if (mAliyunVodPlayerView != null) {
            if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
                mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small, false);
                mScreenType = true;
            }
        }
        return mScreenType;
    }

    /**
     * The host must be a MajorDetailActivity, because it is cast directly. Portrait shows the tabs
     * and title and sets a 16:9 player height from the screen width, so a width of 1080 gives 607.
     * Landscape hides the tabs and title and fills the screen with the player.
     */
    public void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            MajorDetailActivity mMajorDetailActivity = (MajorDetailActivity) getActivity();
            int mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                courseDetailTab.setVisibility(View.VISIBLE);
                courseDetailVp.setVisibility(View.VISIBLE);
                tabLine.setVisibility(View.VISIBLE);
                mMajorDetailActivity.showTitle();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                params.height = (int) (ScreenUtils.getWidth(getActivity()) * 9.0f / 16);
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;

            } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //判断是否刘海屏，刘海屏不需要隐藏title栏
                if (!isStrangePhone()) {
                    getActivity().getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                mMajorDetailActivity.hideTitle();
                courseDetailTab.setVisibility(View.GONE);
                courseDetailVp.setVisibility(View.GONE);
                tabLine.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Reply to a progress report. A missing or non-positive loop time keeps the previous interval,
     * while a null drag time removes the seek limit. The strategy is stored even when it is empty,
     * but only a non-empty code is acted on.
     */
    @Override
    public void showStrategy(VideoStrategyRepBean repBean) {
        if (repBean != null) {
            String strategy = repBean.getActionAuthCode();
            // 间隔时间
            if (repBean.getActionLoopTime() != null && repBean.getActionLoopTime() > 0)
                INTERVAL_TIME = repBean.getActionLoopTime();
            // 最大拖拽位置
            mMaxSeekPosition = repBean.getResourceDragTime();
            mAuthTest = repBean.getAuthTestTarget();
            mCurrentPlayerState = strategy;
            if (!TextUtils.isEmpty(mCurrentPlayerState)) {
                switchStrategy(strategy);
            }
        }
    }

    /**
     * Second step of playing by video id: a non-empty auth string starts the source, and anything
     * else only shows a toast.
     */
    @Override
    public void showVideoPlayAuth(VideoPlayAuthBean authBean) {
        if (!ValidatesUtil.isNull(authBean) && !ValidatesUtil.isEmpty(authBean.playAuth)) {
            setPlayAuth(authBean.playAuth);
        } else {
            Toast.makeText(getActivity(), "获取视频播放凭证失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefers the resource in progress, keeping its resume position. Otherwise it falls back to
     * the next resource with no resume position. Either way the catalog page is moved to that
     * resource, but nothing plays until the play button is pressed.
     */
    @Override
    public void showCourseReadHistory(CourseReadBean courseReadBean) {
        if (!ValidatesUtil.isNull(courseReadBean)) {
            CourseReadActionBean currCourseReadAction = courseReadBean.currCourseReadAction;
            CourseReadActionBean nextCourseReadAction = courseReadBean.nextCourseReadAction;
            if (!ValidatesUtil.isNull(currCourseReadAction)) {
                resourceId = currCourseReadAction.resourceId;
                mVideoUrl = currCourseReadAction.url;
                mVideoReadPrecess = currCourseReadAction.readPrecess;
                mCourseCatalogFrag.selectToPosition(currCourseReadAction.resourceId);
            } else if (!ValidatesUtil.isNull(nextCourseReadAction)) {
                resourceId = nextCourseReadAction.resourceId;
                mVideoUrl = nextCourseReadAction.url;
                mCourseCatalogFrag.selectToPosition(nextCourseReadAction.resourceId);
            }
        }
    }

    /**
     * State 3 is only logged. State 4, which the code logs as start, re-runs the stored strategy,
     * so resuming playback while a check is still pending pauses it again.
     */
    private void onPlayStateSwitch(int playerState) {
        if (playerState == 3) {
            L.i("log:暂停");
        } else if (playerState == 4) {
            if (!TextUtils.isEmpty(mCurrentPlayerState)) {
                switchStrategy(mCurrentPlayerState);
            }
            L.i("log:开始");
        }
    }

    private static class MyPlayStateBtnClickListener
            implements
            AliyunVodPlayerView.OnPlayStateBtnClickListener {
        WeakReference<AlreadySignUpFragment> weakReference;

        MyPlayStateBtnClickListener(AlreadySignUpFragment
                                            fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayBtnClick(int playerState) {
            AlreadySignUpFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.onPlayStateSwitch(playerState);
            }
        }
    }

    /**
     * Each check pauses the player with the auth flag set. The two robot codes fall through to the
     * same captcha launch, whose request code 1 is matched in onActivityResult. "STOP" pauses with
     * no way to continue here, and unknown codes do nothing.
     */
    private void switchStrategy(String strategy) {
        switch (strategy) {
            case "NONE":
                // 无校验
                break;
            case "ROBOT_RANDOM_AUTH":
                // 随机验证码
            case "ROBOT_SLIDER_AUTH":
                // 滑块验证
                // 暂停播放
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setIsNeedAuth(true);
                    mAliyunVodPlayerView.pause();
                }
                try {
                    Intent intent = new Intent(getActivity(), TCaptchaPopupActivity.class);
                    intent.putExtra("appid", "1234");
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "TEST_AUTH":
                // 考试验证
                doExaminationDialog();
                break;
            case "FACE_AUTH":
                // 人脸识别验证
                doRecognizeDialog();
                break;
            case "STOP":
                // 暂停播放
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setIsNeedAuth(true);
                    mAliyunVodPlayerView.pause();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the captcha request (code 1) is handled. On success the "retJson" extra is parsed and
     * passed on, and a parse failure is only printed. On cancel a toast is shown and the player
     * stays paused with the auth flag set.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        try {
                            String callbackJson = data.getStringExtra("retJson");
                            JSONObject jsonObject = new JSONObject(callbackJson);
                            handleCallback(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getActivity(), "关闭验证码未验证成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only ret 0 clears the auth flag, resumes playback and sets the strategy to "NONE". Any other
     * value, including -1001, only formats a message, so the player stays paused and the next play
     * press asks again.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            String msg;
            switch (ret) {
                case 0:
                    msg = String.format("验证成功:%s", jsonObject.toString());
                    // 继续播放
                    if (mAliyunVodPlayerView != null) {
                        mAliyunVodPlayerView.setIsNeedAuth(false);
                        mAliyunVodPlayerView.start();
                    }
                    mCurrentPlayerState = "NONE";
                    break;
                case -1001:
                    msg = String.format("验证码加载错误:%s", jsonObject.toString());
                    break;
                default:
                    msg = String.format(" 关闭验证码未验证成功:%s", jsonObject.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses playback and offers the node quiz. The positive button opens the quiz page in the web
     * view, adding examResourceIds when the strategy named target tests. It clears the auth flag
     * without restarting playback. Dismissing it leaves the player paused and the strategy
     * unchanged.
     */
    private void doExaminationDialog() {
        //暂停播放
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setIsNeedAuth(true);
            mAliyunVodPlayerView.pause();
        }
        AlertDialog alertDialog = AppDialog.INSTANCE.titleDialogWithSingleButton(
                getActivity(), "节点小测验", "本节点有几个知识点，我们一起来看一下您是否已经掌握。", "开始测验",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View buttonView) {
                        if (dialog != null) {
                            dialog.dismiss();
                            String examUri;
                            if (!ValidatesUtil.isEmpty(mAuthTest)) {
                                // The base comes from the "training-web-server" entry of
                                // ExtensionsKt.getServerHosts(), followed by the quiz route with
                                // resourceId, courseId and, here, examResourceIds.
                                examUri = String.format(
                                        ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/test-question/index?isAppOpen=" +
                                        "true&resourceId=%s&courseId=%s&examResourceIds=%s",
                                        resourceId, courseId, mAuthTest);
                            } else {
                                examUri = String.format(
                                        ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/test-question/index?isAppOpen=" +
                                        "true&resourceId=%s&courseId=%s",
                                        resourceId, courseId);
                            }

                            startActivity(new Intent(getActivity(), JsBridgeWebViewAct.class)
                                                  .putExtra("url", examUri));
                            mCurrentPlayerState = "NONE";
                            mAliyunVodPlayerView.setIsNeedAuth(false);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View buttonView) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        // The dialog is shown only while the host activity is not finishing, and touches outside
        // it do not close it.
        if (!getActivity().isFinishing()) {
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Pauses playback and asks for identity verification. Only the positive button goes on to
     * recognize(); dismissing it leaves the player paused with the strategy still set.
     */
    private void doRecognizeDialog() {
        //暂停播放
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setIsNeedAuth(true);
            mAliyunVodPlayerView.pause();
        }
        AlertDialog alertDialog = AppDialog.INSTANCE.titleDialogWithSingleButton(
                getActivity(), "为了确保本次学习有效，按照相关政策，要求需要对您进行身份识别验证，请确保是您本人观看。", "身份验证",
                "开始认证", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View buttonView) {
                        if (dialog != null) {
                            dialog.dismiss();
                            recognize();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View buttonView) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        if (!getActivity().isFinishing()) {
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Runs only when a login token exists, and without one nothing happens and the player stays
     * paused. Success uploads any returned data, resumes playback and clears the strategy. A
     * failure with data "-1" leaves everything paused, while any other failure still uploads and
     * resumes.
     */
    private void recognize() {
        ArrayMap<String, Object> parameters = new ArrayMap<>();
        RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
        if (AppSingleton.getInstance().getToken() != null) {
            recognizeRouteUtils.setShowDialog(false);
            recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), parameters,
                                            "TRAINING", -1, getActivity(), 1, new RecognizeInterface() {
                        @Override
                        public void activeSucceed(String data,
                                                  ArrayMap<String, Object> arrayMap) {
                            Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                            if (presenter != null && arrayMap.size() > 0) {
                                generateParams(arrayMap);
                            }
                            // 继续播放
                            if (mAliyunVodPlayerView != null) {
                                mAliyunVodPlayerView.start();
                                mAliyunVodPlayerView.setIsNeedAuth(false);
                            }
                            mCurrentPlayerState = "NONE";
                        }

                        @Override
                        public void activeFail(@NotNull String data,
                                               ArrayMap<String, Object> arrayMap) {
                            if (!"-1".equals(data)) {
                                if (presenter != null && arrayMap.size() > 0) {
                                    generateParams(arrayMap);
                                }
                                // 继续播放
                                if (mAliyunVodPlayerView != null) {
                                    mAliyunVodPlayerView.start();
                                    mAliyunVodPlayerView.setIsNeedAuth(false);
                                }
                                mCurrentPlayerState = "NONE";
                            }
                        }
                    });
        }
    }

    /**
     * Turns the recognition result map into an AuthResultBean by serializing it to JSON and
     * parsing it back. It then fills a CourseAuthParamBean with the comparison data, the current
     * user, this course and resource, and a fixed strategyDetailId of "1". The bean is sent to the
     * presenter. The certification image URL is set only when that image info is present.
     */
    private void generateParams(ArrayMap<String, Object> arrayMap) {
        String authInfo = JsonUtil.generateJsonStr(arrayMap);
        AuthResultBean authResultBean = JsonUtil.parserObject(authInfo, AuthResultBean.class);
        if (!ValidatesUtil.isNull(authResultBean)) {
            CourseAuthParamBean authParamBean = new CourseAuthParamBean();
            authParamBean.businessType = "TRAINING";
            UniversalFile certificationImageInfo = authResultBean.certificationImageInfo;
            if (!ValidatesUtil.isNull(certificationImageInfo))
                authParamBean.authenticateUrl = certificationImageInfo.getUrl();
            authParamBean.compareUrl = authResultBean.compareImageUrl;
            authParamBean.compareScore = authResultBean.compareScore;
            authParamBean.certificationResult = authResultBean.certificationResult;
            authParamBean.livingStatus = authResultBean.livingStatus;
            // Requires current user info in AppSingleton, because getUserId is called on it
            // without a check.
            authParamBean.userId = String.valueOf(
                    AppSingleton.getInstance().getCurrentUserInfo().getUserId());
            CourseAuthParamBean.ExpandBean.BusinessParamBean businessParamBean = new CourseAuthParamBean.ExpandBean.BusinessParamBean();
            businessParamBean.courseId = courseId;
            businessParamBean.resourceId = resourceId;
            businessParamBean.strategyDetailId = "1";
            CourseAuthParamBean.ExpandBean expandBean = new CourseAuthParamBean.ExpandBean();
            expandBean.businessParam = businessParamBean;
            expandBean.businessType = "COURSE";
            authParamBean.expand = expandBean;
            presenter.updateAuthInfoToLocalServer(authParamBean);
        }
    }
}
