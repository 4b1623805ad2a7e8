/*
 * ImageView that tints its drawable with black at alpha 0x66 (about 40%) while it is pressed and
 * clears the tint otherwise; drawableStateChanged runs on every state change, so the tint follows
 * the press.
 */
package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that darkens its image while it is pressed, as feedback on the play buttons.
 */
public class MaskableImageView extends AppCompatImageView {

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP darkens only the image's opaque pixels, so transparent areas stay clear.
            setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
