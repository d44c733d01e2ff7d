package com.calvatix.socialsecurity.module_video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

/**
 * The course video player view. It is written over the stand-in of the Aliyun player SDK, which can't play here: the
 * view keeps the player config and the screen mode the screens set, and shows a black area where the video would
 * be.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    public enum Theme {
        Blue
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnSeekStartListener {
        void onSeekStart(int position);
    }

    private PlayerConfig playerConfig = new PlayerConfig();
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    // Settings of the SDK player's skin, cache and gestures: nothing here shows or uses them.

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSizeMB) {
    }

    public void setTheme(Theme theme) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setIsNeedAuth(boolean needAuth) {
    }

    public void setTitleBarCanShow(boolean canShow) {
    }

    public void setControlBarCanShow(boolean canShow) {
    }

    public void setCoverUri(String uri) {
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(PlayerConfig config) {
        playerConfig = config;
    }

    // Source and playback: the SDK player would load and play the source; nothing plays here.

    public void setLocalSource(UrlSource source) {
    }

    public void setAuthInfo(VidAuth auth) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int position) {
    }

    public void setScreenBrightness(int brightness) {
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode, boolean isReverse) {
        screenMode = mode;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    // The listeners are called by a playing SDK player; nothing plays here, so none is called.

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
    }

    public void setOnSeekStartListener(OnSeekStartListener listener) {
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
    }
}
