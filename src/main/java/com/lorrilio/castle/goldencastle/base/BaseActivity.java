/*
 * Base class for the app's screens. Before the activity attaches, it wraps the context through
 * MultiLanguageUtil. In onCreate it sets the orientation, requests a translucent status bar and
 * registers the activity with myApplication, and onDestroy undoes that registration. The other
 * methods are helpers that accept null views for a title bar's title, submit button and back
 * image, and for showing or hiding a loading layout while a Lottie animation runs. killAllActivity
 * hands off to the application to finish every screen and exit.
 */
package com.lorrilio.castle.goldencastle.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.utils.languagelib.MultiLanguageUtil;
import com.lorrilio.castle.goldencastle.utils.view_utils.Density;

public class BaseActivity extends AppCompatActivity {
    private myApplication application;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the activity loads its resources through the
        // context returned by MultiLanguageUtil.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be myApplication. Otherwise it
        // throws ClassCastException.
        application = (myApplication) getApplication();
        setOrientation();
        // FLAG_TRANSLUCENT_STATUS is only applied from API 19 (KITKAT) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        application.addActivity_(this);
    }

    public void setTitleText(TextView tvBasebarTitle, CharSequence c) {
        if (tvBasebarTitle != null) {
            tvBasebarTitle.setText(c);
        }
    }

    public void setTitleText(TextView tvBasebarTitle, int resId) {
        if (tvBasebarTitle != null) {
            tvBasebarTitle.setText(resId);
        }
    }

    /**
     * When isShow is false the view becomes GONE and its text is left as it was.
     */
    public void setSubmitText(TextView tvBasebarSubmit, boolean isShow, CharSequence c) {
        if (tvBasebarSubmit != null) {
            if (isShow) {
                tvBasebarSubmit.setVisibility(View.VISIBLE);
                tvBasebarSubmit.setText(c);
            } else {
                tvBasebarSubmit.setVisibility(View.GONE);
            }
        }
    }

    public void setSubmitText(TextView tvBasebarSubmit, boolean isShow, int Res) {
        if (tvBasebarSubmit != null) {
            if (isShow) {
                tvBasebarSubmit.setVisibility(View.VISIBLE);
                tvBasebarSubmit.setText(Res);
            } else {
                tvBasebarSubmit.setVisibility(View.GONE);
            }
        }
    }

    public void setBackImage(ImageView ivBasebarBack, boolean isShow) {
        if (ivBasebarBack != null) {
            if (isShow) {
                ivBasebarBack.setVisibility(View.VISIBLE);
            } else {
                ivBasebarBack.setVisibility(View.GONE);
            }
        }
    }

    public void setOrientation() {
        Density.setOrientation(this, "height");
    }

    public void PlayAnimation(LinearLayout llAnimation, LottieAnimationView loAnimation) {
        // Checking visibility means only a GONE layout starts the animation, so a second call
        // while it is shown does not restart it. loAnimation must be non-null whenever llAnimation
        // is non-null and GONE.
        if (llAnimation != null && llAnimation.getVisibility() == View.GONE) {
            llAnimation.setVisibility(View.VISIBLE);
            loAnimation.playAnimation();
        }
    }

    public void StopAnimation(LinearLayout llAnimation, LottieAnimationView loAnimation) {
        // This mirrors PlayAnimation: only a visible layout is hidden and its animation cancelled,
        // so repeated calls do nothing.
        if (llAnimation != null && llAnimation.getVisibility() == View.VISIBLE) {
            llAnimation.setVisibility(View.GONE);
            loAnimation.cancelAnimation();
        }
    }

    public void killAllActivity(){
        // removeALLActivity_ ends with System.exit, so no code after this call runs.
        application.removeALLActivity_();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen leaves the list, also one that the system recreates.
        application.removeActivity_(this);
    }
}
