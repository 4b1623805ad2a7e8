// Stand-in for com.dueeeke.videoplayer.player.IjkVideoView (dueeeke video player 2.x): a FrameLayout
// that plays one url through the AbstractPlayer set with setCustomMediaPlayer, on a TextureView, and
// reports its play states. Decoding is the player's business (the app's AndroidMediaPlayer).
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class IjkVideoView extends FrameLayout implements AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Fit inside the view keeping the video's aspect ratio (any scale other than the two below).
     */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /**
     * Stretch the picture over the whole view.
     */
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    /**
     * The video's own pixel size, centred.
     */
    public static final int SCREEN_SCALE_ORIGINAL = 4;

    /**
     * Holds the picture and the controller; it moves to the window's decor view in full screen.
     */
    private final FrameLayout mPlayerContainer;
    private final List<OnVideoViewStateChangeListener> mListeners = new ArrayList<>();

    private AbstractPlayer mCustomPlayer;
    /**
     * The player of the current play; null while idle.
     */
    private AbstractPlayer mMediaPlayer;
    private StandardVideoController mController;
    private VideoTextureView mTextureView;
    private Surface mSurface;

    private String mUrl;
    private boolean mMute;
    private int mScreenScale = SCREEN_SCALE_DEFAULT;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mPlayState = STATE_IDLE;
    private boolean mFullScreen;
    private int mOrientationBeforeFullScreen;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The engine used for every play of this view.
     */
    public void setCustomMediaPlayer(AbstractPlayer player) {
        mCustomPlayer = player;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    /**
     * Puts the controller over the picture; setting the same controller again keeps it.
     */
    public void setVideoController(StandardVideoController controller) {
        if (controller == mController) {
            return;
        }
        if (mController != null) {
            mPlayerContainer.removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayState(mPlayState);
            controller.setPlayerState(mFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        }
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Starts the url from the beginning, or resumes a paused play. Playing begins once prepared.
     */
    public void start() {
        if (mPlayState == STATE_PAUSED) {
            resume();
        } else if (mMediaPlayer == null || mPlayState == STATE_PLAYBACK_COMPLETED || mPlayState == STATE_ERROR) {
            startPrepare();
        }
    }

    private void startPrepare() {
        // Without a custom engine this stub throws, while the library's view falls back to its own
        // ijkplayer-based engine.
        if (mCustomPlayer == null) {
            throw new IllegalStateException("setCustomMediaPlayer must be called before start");
        }
        if (mMediaPlayer != null) {
            releasePlayer();
        }
        mMediaPlayer = mCustomPlayer;
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();
        applyVolume();
        addTextureView();
        setKeepScreenOn(true);
        setPlayState(STATE_PREPARING);
        // Headers are always null in this stub, because setUrl takes only the url. The library's
        // view can also take request headers with the url and passes them to the engine.
        mMediaPlayer.setDataSource(mUrl, null);
        // A bad source has already been reported as an error by the player.
        if (mPlayState == STATE_PREPARING) {
            mMediaPlayer.prepareAsync();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Continues a paused play; does nothing otherwise.
     */
    public void resume() {
        if (mMediaPlayer != null && mPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setKeepScreenOn(true);
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Ends the current play and frees the player; the view goes back to idle. Full screen stays.
     */
    public void release() {
        releasePlayer();
        if (mPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mPlayerContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        setKeepScreenOn(false);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        return mPlayState != STATE_ERROR && mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING
                && mPlayState != STATE_PLAYBACK_COMPLETED;
    }

    public void setMute(boolean isMute) {
        mMute = isMute;
        applyVolume();
    }

    public boolean isMute() {
        return mMute;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float volume = mMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Moves the picture over the whole window in landscape, without system bars.
     */
    public void startFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (activity == null || mFullScreen) {
            return;
        }
        mOrientationBeforeFullScreen = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (activity == null || !mFullScreen) {
            return;
        }
        activity.setRequestedOrientation(mOrientationBeforeFullScreen);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(mPlayerContainer);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    /**
     * Back leaves full screen first: true when it was used for that, false when the screen may close.
     */
    public boolean onBackPressed() {
        if (mFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void addTextureView() {
        mTextureView = new VideoTextureView(getContext());
        mPlayerContainer.addView(mTextureView, 0,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        if (mController != null) {
            mController.setPlayState(playState);
        }
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        if (mController != null) {
            mController.setPlayerState(playerState);
        }
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        // A listener may have released or paused the play while it was told about the preparation.
        if (mMediaPlayer != null && mPlayState == STATE_PREPARED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion() {
        setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    /**
     * The picture: sized by the screen scale and handing its surface to the player.
     */
    private class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

        VideoTextureView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mScreenScale == SCREEN_SCALE_ORIGINAL) {
                    width = mVideoWidth;
                    height = mVideoHeight;
                } else if (mScreenScale != SCREEN_SCALE_MATCH_PARENT) {
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Happens when the picture moves in or out of full screen; a new texture follows.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
