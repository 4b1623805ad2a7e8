/*
 * A Matrix maps the drawable into the view. fitImage resets it to the fitted, centred scale
 * whenever the drawable or the view size changes. The pinch and drag handlers then post further
 * scale and translate steps onto it. After each step, keepInside shifts it back so the image
 * covers the view or stays centred on a short side, and setImageMatrix applies it. fitScale, set
 * by fitImage, is both the lowest zoom and the base of the 4x highest zoom.
 */
package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView for the lyric picture: the image is first fitted inside the view, then a pinch
 * zooms it (1x to 4x of the fitted size) and a drag pans it within its edges. A tap still counts
 * as a click.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Stays 1 until fitImage has both a drawable with a size and a laid-out view.
     */
    private float fitScale = 1f;
    /**
     * The previous touch point, so each move pans by the finger's change since the last event.
     */
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With MATRIX the view draws through the matrix given to setImageMatrix; any other scale
        // type would lay the image out by itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the wanted scale, then turns it back into a factor. With fitScale 0.5,
                // current 1.8 and a factor of 1.25, 2.25 is asked and clamped to 2.0 (4 × 0.5).
                // The factor becomes 2.0 / 1.8 ≈ 1.11, landing exactly on the bound.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * setImageBitmap and Glide's loads both end here. The matrix is still null when the
     * superclass constructor sets an XML src.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit inside the view and centres it, undoing any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || matrix == null) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        int vw = getWidth();
        int vh = getHeight();
        // Drawables without an intrinsic size report -1, and an unlaid view has 0 width; either
        // case leaves the matrix unchanged.
        if (dw <= 0 || dh <= 0 || vw == 0 || vh == 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. A 1000×500 image in a 400×400 view gives
        // min(0.4, 0.8) = 0.4, so it is drawn 400×200 and shifted 100 px down.
        fitScale = Math.min((float) vw / dw, (float) vh / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        matrix.getValues(values);
        // Scaling is always uniform here, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image edges from leaving the view; a side smaller than the view stays centred.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        // A side no longer than the view is centred. A longer side is moved only when one of its
        // edges has come inside the view, which would otherwise leave a gap.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers, so the pinch does not
                // also drag. lastX and lastY are still updated, so the next drag starts from the
                // current point without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        // Consuming every event keeps the following moves coming to this view; a click arrives
        // only through onSingleTapUp calling performClick.
        return true;
    }
}
