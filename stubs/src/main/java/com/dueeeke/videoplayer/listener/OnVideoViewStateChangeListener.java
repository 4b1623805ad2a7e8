// Stand-in for com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener (dueeeke video player 2.x).
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {

    /**
     * playerState: IjkVideoView.PLAYER_NORMAL (10) or PLAYER_FULL_SCREEN (11).
     */
    void onPlayerStateChanged(int playerState);

    /**
     * playState: IjkVideoView.STATE_* (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
     * 5 completed, 6 buffering, 7 buffered).
     */
    void onPlayStateChanged(int playState);
}
