// Stand-in for com.dueeeke.videoplayer.player.AbstractPlayer (dueeeke video player 2.x): the player
// engine IjkVideoView drives. The app's utils.AndroidMediaPlayer implements it on android.media.MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.view.Surface;

import java.util.Map;

public abstract class AbstractPlayer {

    /**
     * Receives the engine's events; set by IjkVideoView before initPlayer().
     */
    protected PlayerEventListener mPlayerEventListener;

    /**
     * Creates a fresh engine; called again on the same object for every new play after release().
     */
    public abstract void initPlayer();

    /**
     * path is an http(s), file or android.resource address; headers may be null.
     */
    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    /**
     * Engine events, delivered on the main thread.
     */
    public interface PlayerEventListener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }
}
