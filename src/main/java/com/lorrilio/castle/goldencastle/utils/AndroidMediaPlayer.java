/*
 * Plays video through the platform MediaPlayer and forwards its prepared, completion, error, info
 * and size events to the player framework's mPlayerEventListener. initPlayer must run before
 * setDataSource and prepareAsync, because those two touch the MediaPlayer without a null check.
 * start, pause, setSurface and setVolume do nothing once release has cleared it. Exceptions thrown
 * while setting the source or preparing become the same onError event as playback errors.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * The video player's engine on the platform's android.media.MediaPlayer. The video view reuses one
 * object for several plays: each play starts with initPlayer, which builds a new MediaPlayer, and
 * ends with release, which frees it.
 */
public class AndroidMediaPlayer extends AbstractPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;

    public AndroidMediaPlayer(Context context) {
        // The application context keeps the player from holding on to the activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        // Each play gets a fresh MediaPlayer. The previous one must already have been released,
        // because this line drops the only reference to it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerEventListener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerEventListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onInfo(what, extra);
                // Info codes pass through unchanged, and the listener interprets them.
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Sizes of 0 arrive when there is no video or the size is not known yet. They are
                // dropped so the view never scales to 0 by 0.
                if (width > 0 && height > 0) {
                    mPlayerEventListener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * The path is an http(s) address, a file:// download or an android.resource:// raw video; the
     * Uri form of setDataSource reads all three.
     */
    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path), headers);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A bad path or a call in the wrong state reports onError instead of throwing to the
            // caller.
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // This is thrown when no source is set, for example after setDataSource failed above.
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field turns the guarded methods into no-ops until the next initPlayer.
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // A released player reports false rather than throwing.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }
}
