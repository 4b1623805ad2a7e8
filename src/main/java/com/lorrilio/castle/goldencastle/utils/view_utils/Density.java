/*
 * Rescales each activity's display metrics so that the 360 by 640 dp design fills the screen.
 * setDensity records the device's original density and font scale once, then registers a lifecycle
 * callback that adapts each new activity by width. setOrientation overwrites density,
 * scaledDensity and densityDpi on both the application's and the activity's metrics, so views
 * inflated afterwards use the new values. Calling it later with "height" switches that activity to
 * height-based scaling.
 */
package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：修改 DisplayMetrics 的 density，使设计稿尺寸(宽 360dp，高 640dp)正好铺满屏幕。
 * 默认按宽度适配，setOrientation(activity, "height") 按高度适配。
 */
public class Density {

    private static final float DESIGN_WIDTH = 360f;
    private static final float DESIGN_HEIGHT = 640f;

    /**
     * The device density before any change; 0 means setDensity has not run yet.
     */
    private static float appDensity;
    /**
     * The device scaledDensity, kept so that the user's font-scale ratio survives the rescaling.
     */
    private static float appScaledDensity;

    /**
     * Called once from myApplication. Keeps the device's own density, and adapts each activity by
     * width as it is created (its layouts are inflated afterwards).
     */
    public static void setDensity(final Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // The guard keeps the first, unmodified density; a later call would otherwise read metrics
        // that setOrientation has already rewritten.
        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;
            // A changed system font size changes scaledDensity; keep its new ratio.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Example: a fontScale of 1.15 with appDensity 3.0 stores 3.45.
                        appScaledDensity = newConfig.fontScale * appDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setOrientation(activity, "width");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 按宽度("width")或高度("height")适配该 Activity
     */
    public static void setOrientation(Activity activity, String orientation) {
        // Nothing to scale from until setDensity has kept the device's own density.
        if (appDensity == 0) {
            return;
        }
        DisplayMetrics appDisplayMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        float targetDensity;
        if ("height".equals(orientation)) {
            targetDensity = activityDisplayMetrics.heightPixels / DESIGN_HEIGHT;
        } else {
            // Example: a screen 1080 pixels wide gives 1080 / 360 = 3.0, so one design dp is three
            // pixels.
            targetDensity = activityDisplayMetrics.widthPixels / DESIGN_WIDTH;
        }
        // The font ratio carries over: with a device density of 2.75 and a scaled density of 3.025
        // (ratio 1.1), a target of 3.0 gives 3.3.
        float targetScaledDensity = targetDensity * (appScaledDensity / appDensity);
        // DENSITY_DEFAULT is 160, so a target of 3.0 gives 480 dpi; the cast drops any fraction.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        // The application's metrics change as well, so resources read through the application
        // context use the same scale.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
