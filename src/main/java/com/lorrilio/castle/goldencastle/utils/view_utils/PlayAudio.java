package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The "play next" button of the next-up panel: a play triangle inside a ring. play() sweeps the
 * ring once around in 5 seconds, the time VideoPlayActivity waits before it starts the next video
 * itself; a tap is handled by the activity's click listener.
 */
public class PlayAudio extends View {

    private static final long COUNTDOWN_MS = 5000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final Path triangle = new Path();
    private ValueAnimator animator;
    /**
     * The part of the countdown that has passed, 0 to 1.
     */
    private float progress;

    public PlayAudio(Context context) {
        this(context, null);
    }

    public PlayAudio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = getResources().getDisplayMetrics().density * 3;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.WHITE);
    }

    /**
     * Starts the countdown ring from empty; calling it again restarts it.
     */
    public void play() {
        if (animator != null) {
            animator.cancel();
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(COUNTDOWN_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(ringRect, ringPaint);
        canvas.drawArc(ringRect, -90f, 360f * progress, false, progressPaint);

        // The triangle points right, centred a little right of the middle so it looks balanced.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 5f;
        triangle.reset();
        triangle.moveTo(cx - r * 0.7f, cy - r);
        triangle.lineTo(cx + r, cy);
        triangle.lineTo(cx - r * 0.7f, cy + r);
        triangle.close();
        canvas.drawPath(triangle, iconPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
