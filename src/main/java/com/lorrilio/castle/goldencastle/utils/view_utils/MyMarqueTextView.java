package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line TextView that scrolls a long title as a marquee without needing focus.
 */
public class MyMarqueTextView extends AppCompatTextView {

    public MyMarqueTextView(Context context) {
        this(context, null);
    }

    public MyMarqueTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyMarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /**
     * The platform runs a marquee only on a focused or selected view; reporting focus keeps it
     * running while other views hold the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
