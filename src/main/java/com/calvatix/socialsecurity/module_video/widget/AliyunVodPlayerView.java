/*
 * Wraps one Aliyun player created in the constructor. A SurfaceView that fills the layout hands
 * its surface to that player through holder callbacks, and a text button at the bottom toggles
 * playback. Sources go in through setLocalSource or setAuthInfo, each of which sets the data
 * source and then prepares it. Listener setters pass straight to the player. The button, start,
 * pause and onStop share the player and keep the button label in step with the last call.
 */
package com.calvatix.socialsecurity.module_video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

/**
 * The course video player view over the Aliyun player SDK: a black area where the video shows and, while the
 * control bar may show, a play/pause button that tells the screen the player's state before it switches. While
 * the screen asks for an authentication the button doesn't start the video.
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

    /**
     * Created once in the constructor and used by every method; onDestroy releases it.
     */
    private final AliPlayer player;
    private final TextView playButton;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    /**
     * False by default, so the button starts playback until setIsNeedAuth(true) is called; it
     * never blocks pause or a direct start() call.
     */
    private boolean needAuth;
    private OnPlayStateBtnClickListener onPlayStateBtnClickListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        player = AliPlayerFactory.createAliPlayer(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Hands the new surface to the player so its frames have somewhere to be drawn.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Lets the player adjust to the surface's new size or format.
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the surface once it is destroyed, so the player no longer holds it.
                player.setDisplay(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setText("播放");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the button to the bottom edge; it is added after the full-size surface, so
        // RelativeLayout draws it on top of the video.
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(playButton, params);
        playButton.setOnClickListener(v -> {
            // The state is read once, before any switch, so the listener gets the state as it was
            // at the click. For example, with state 3 the listener sees 3 and the view then
            // pauses. With any other state it starts, unless needAuth is set, in which case only
            // the listener runs.
            int state = player.getState();
            if (onPlayStateBtnClickListener != null) {
                onPlayStateBtnClickListener.onPlayBtnClick(state);
            }
            if (state == 3) {
                pause();
            } else if (!needAuth) {
                start();
            }
        });
    }

    // Settings of the SDK player's skin, cache and title bar: nothing here shows or uses them.

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSizeMB) {
    }

    public void setTheme(Theme theme) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setIsNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setTitleBarCanShow(boolean canShow) {
    }

    public void setControlBarCanShow(boolean canShow) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        playButton.setVisibility(canShow ? VISIBLE : GONE);
    }

    public void setCoverUri(String uri) {
    }

    public PlayerConfig getPlayerConfig() {
        return player.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        player.setConfig(config);
    }

    public void setLocalSource(UrlSource source) {
        // Replaces the source and prepares it at once; setAuthInfo does the same for a
        // vid-and-auth source.
        player.setDataSource(source);
        player.prepare();
    }

    public void setAuthInfo(VidAuth auth) {
        player.setDataSource(auth);
        player.prepare();
    }

    public void start() {
        player.start();
        // The label switches to the pause text and pause() sets it back, so the label follows the
        // last call here rather than the player's reported state.
        playButton.setText("暂停");
    }

    public void pause() {
        player.pause();
        playButton.setText("播放");
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void setScreenBrightness(int brightness) {
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode, boolean isReverse) {
        // Only records the mode that getScreenMode returns.
        screenMode = mode;
    }

    public void onResume() {
    }

    public void onStop() {
        // Goes through pause() so the button label also returns to the play text.
        pause();
    }

    public void onDestroy() {
        // Releases the player created in the constructor, ending this view's use of it.
        player.release();
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        // Registers directly on the player; the view keeps no reference to the listener.
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    // The seek bar and the brightness gesture would call these; this view has neither.

    public void setOnSeekStartListener(OnSeekStartListener listener) {
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        // Only one listener is kept: a new call replaces the previous one, and null turns the
        // callback off through the null check in the click handler.
        onPlayStateBtnClickListener = listener;
    }
}
