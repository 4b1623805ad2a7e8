// Stand-in for com.dueeeke.videocontroller.StandardVideoController (dueeeke video player 2.x): a plain
// overlay on IjkVideoView with the title (shown in full screen), a play/pause button, a loading spinner
// and a full-screen toggle. A tap on the picture shows or hides the buttons.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * Unlike the library's StandardVideoController, this one has no seek bar, time display, lock
 * button or gesture control, and it builds its views in code instead of inflating a layout.
 */
public class StandardVideoController extends FrameLayout {

    private static final long HIDE_DELAY = 3000;

    private final TextView mTitle;
    private final ImageView mPlayButton;
    private final ImageView mFullScreenButton;
    private final ProgressBar mLoading;
    private IjkVideoView mMediaPlayer;
    private int mPlayState = IjkVideoView.STATE_IDLE;
    private boolean mFullScreen;

    private final Runnable mHideControls = new Runnable() {
        @Override
        public void run() {
            showControls(false);
        }
    };

    public StandardVideoController(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setBackgroundColor(0x66000000);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setVisibility(GONE);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mFullScreenButton = new ImageView(context);
        mFullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullScreenButton.setPadding(padding, padding, padding, padding);
        addView(mFullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer == null) {
                    return;
                }
                if (mMediaPlayer.isFullScreen()) {
                    mMediaPlayer.stopFullScreen();
                } else {
                    mMediaPlayer.startFullScreen();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls(mPlayButton.getVisibility() != VISIBLE);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Called by IjkVideoView when it takes this controller.
     */
    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    private void togglePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    /**
     * Follows IjkVideoView's play state: spinner while loading, play or pause icon otherwise.
     */
    public void setPlayState(int playState) {
        mPlayState = playState;
        boolean loading = playState == IjkVideoView.STATE_PREPARING || playState == IjkVideoView.STATE_BUFFERING;
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        boolean playing = playState == IjkVideoView.STATE_PLAYING || playState == IjkVideoView.STATE_PREPARED
                || playState == IjkVideoView.STATE_BUFFERED;
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // While playing the buttons stay out of the picture until it is tapped.
        showControls(!loading && !playing);
    }

    /**
     * Follows full screen: the title shows only there.
     */
    public void setPlayerState(int playerState) {
        mFullScreen = playerState == IjkVideoView.PLAYER_FULL_SCREEN;
        mTitle.setVisibility(mFullScreen && mPlayButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /**
     * While playing, shown buttons hide again after a while.
     */
    private void showControls(boolean show) {
        removeCallbacks(mHideControls);
        int visibility = show ? VISIBLE : GONE;
        mPlayButton.setVisibility(visibility);
        mFullScreenButton.setVisibility(visibility);
        mTitle.setVisibility(show && mFullScreen ? VISIBLE : GONE);
        if (show && mPlayState == IjkVideoView.STATE_PLAYING) {
            postDelayed(mHideControls, HIDE_DELAY);
        }
    }
}
