// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), which no registry serves; a video
// player host that can't decode here: a prepared source "plays" on a clock of the main looper and reports its
// position every second through the info listener, as the SDK's current-position event does.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer implements IPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += 1000;
            if (onInfoListener != null) {
                InfoBean info = new InfoBean();
                info.setCode(InfoCode.CurrentPosition);
                info.setExtraValue(position);
                onInfoListener.onInfo(info);
            }
            handler.postDelayed(this, 1000);
        }
    };
    private PlayerConfig config = new PlayerConfig();
    private Object source;
    private boolean prepared;
    private boolean playing;
    /** start() came before the source was prepared: it plays once prepared. */
    private boolean startWanted;
    private long position;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;

    AliPlayer() {
    }

    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    public void setDataSource(VidAuth source) {
        setSource(source);
    }

    private void setSource(Object source) {
        stop();
        this.source = source;
        position = 0;
    }

    /** Loads the source; the prepared listener hears it once it can play. */
    public void prepare() {
        if (source != null) {
            handler.post(() -> {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (startWanted) {
                    start();
                }
            });
        }
    }

    public void start() {
        startWanted = !prepared;
        if (prepared && !playing) {
            playing = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public void pause() {
        startWanted = false;
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void release() {
        stop();
        source = null;
    }

    /** 3 while playing, 4 paused, as the SDK's player states. */
    public int getState() {
        return playing ? 3 : 4;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    // Nothing is decoded, so there is nothing to draw on the surface.
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    // A source that plays on a clock neither ends nor fails.
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }
}
