// Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (BGAQRCode-Android): the scanner view and its
// Delegate. The camera, the scanning and the flashlight are a device, so their calls only record what
// was asked; decodeQRCode(path) decodes a picture file for real (see ZXingView) and answers through the
// Delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Delegate mDelegate;
    protected boolean mCameraStarted;
    protected boolean mSpotting;
    protected boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraStarted = true;
    }

    public void stopCamera() {
        mSpotting = false;
        mFlashlightOn = false;
        mCameraStarted = false;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mainHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    /**
     * Decodes the picture at picturePath on a background thread, then calls
     * Delegate.onScanQRCodeSuccess with the text, or with null when no code is found.
     */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    text = processPicture(picturePath);
                } catch (Exception e) {
                    // An unreadable file counts as a picture without a code.
                    Log.e("QRCodeView", "decodeQRCode " + picturePath, e);
                    text = null;
                }
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The decoder: the text of the code in the picture file, or null. Runs off the main thread.
     */
    protected abstract String processPicture(String picturePath) throws Exception;

    public interface Delegate {
        /**
         * result: the code's text, or null when none was found.
         */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
