/*
 * Plays one sound resource at a time through a single MediaPlayer held by a singleton. Every
 * playAudio first releases the previous player, then creates a new one and starts it only while
 * canPlay is true. destroy turns canPlay off and init turns it back on. After stop, mPlayer is
 * null, which isPlaying and later stop calls treat as idle.
 */
package com.calvatix.socialsecurity_recognize.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.calvatix.socialsecurity.module_common.util.log.L;

public class SoundManager {

    private static final SoundManager ourInstance = new SoundManager();
    private MediaPlayer mPlayer;
    private boolean canPlay = true;

    private SoundManager() {

    }

    public static SoundManager getInstance() {
        return ourInstance;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;

        try {
            // MediaPlayer.isPlaying can throw in an invalid state; any exception is reported as
            // not playing.
            if (mPlayer != null && mPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception e) {
            isPlaying = false;
        }

        return isPlaying;
    }

    public void init() {
        canPlay = true;
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private OnSoundCompleteListener onSoundCompleteListener;

    public void setOnSoundCompleteListener(OnSoundCompleteListener onSoundCompleteListener) {
        this.onSoundCompleteListener = onSoundCompleteListener;
    }

    public void playAudio(Context context, int resId) {
        // 播放前先停止当前的播放
        stop();

        if (context != null) {
            // create returns null when the resource cannot be prepared, and a null context leaves
            // mPlayer null after stop, so nothing plays.
            mPlayer = MediaPlayer.create(context, resId);
        }

        if (mPlayer != null) {
            // With canPlay off the new player is created but never started; it is held until the
            // next stop.
            if (canPlay) {
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The field is read at completion, so the latest registered listener is
                        // notified; the player is released here only when one is set.
                        if (onSoundCompleteListener != null) {
                            onSoundCompleteListener.onSoundComplete();
                            stop();
                        }
                    }
                });

                try {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                } catch (Exception e) {
                    L.e("SoundManager start Player error " + e.toString());
                }
            }
        }
    }

    /**
     * The caller's listener replaces the completion handling, so this class does not release the
     * player when it finishes.
     */
    public void playAudio(Context context, int resId, MediaPlayer.OnCompletionListener listener) {
        // 播放前先停止当前的播放
        stop();

        if (context != null){
            mPlayer = MediaPlayer.create(context, resId);
            if (mPlayer != null &&canPlay){
                mPlayer.setOnCompletionListener(listener);

                try {

                    mPlayer.start();
                } catch (Exception e) {
                    L.e("mPlayer.start error" + e.toString());
                }
            }
        }
    }


    public void destroy() {
        stop();
        canPlay = false;
    }

    public interface OnSoundCompleteListener {
        void onSoundComplete();
    }
}
