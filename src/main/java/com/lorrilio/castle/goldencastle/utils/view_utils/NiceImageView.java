package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundImageView rounded into a circle (the cover in the mini play bar).
 */
public class NiceImageView extends RoundImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getCornerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
