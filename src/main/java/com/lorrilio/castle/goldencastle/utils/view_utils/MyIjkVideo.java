package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.utils.AndroidMediaPlayer;

/**
 * The start screen's video view. It plays through AndroidMediaPlayer from the moment it is
 * inflated, so StartActivity only sets the url and starts it.
 */
public class MyIjkVideo extends IjkVideoView {

    public MyIjkVideo(Context context) {
        this(context, null);
    }

    public MyIjkVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIjkVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomMediaPlayer(new AndroidMediaPlayer(context));
    }
}
