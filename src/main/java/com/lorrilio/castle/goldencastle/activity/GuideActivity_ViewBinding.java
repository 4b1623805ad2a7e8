/*
 * ButterKnife view binding for GuideActivity. The constructor finds each bound view by id under
 * the given root, including the banner and the IjkVideoView, and stores it in the activity's
 * fields; unbind nulls them again. The one-argument form uses the window's decor view, so the
 * layout must be set before binding.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.R;
import com.youth.banner.Banner;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Each lookup throws, with a message naming the quoted field, if the id is missing or the view
    // has a different class.
    target.tvGuideActivityRegistBtn = Utils.findRequiredViewAsType(source, R.id.tvGuideActivityRegistBtn, "field 'tvGuideActivityRegistBtn'", TextView.class);
    target.tvGuideActivityLoginBtn = Utils.findRequiredViewAsType(source, R.id.tvGuideActivityLoginBtn, "field 'tvGuideActivityLoginBtn'", TextView.class);
    target.bannerGuide = Utils.findRequiredViewAsType(source, R.id.bannerGuide, "field 'bannerGuide'", Banner.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.ijkGuidePlayView = Utils.findRequiredViewAsType(source, R.id.ijkGuidePlayView, "field 'ijkGuidePlayView'", IjkVideoView.class);
    target.tvGuideactivitybottomtips = Utils.findRequiredViewAsType(source, R.id.tvGuideactivitybottomtips, "field 'tvGuideactivitybottomtips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind throw IllegalStateException rather
    // than clearing twice.
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGuideActivityRegistBtn = null;
    target.tvGuideActivityLoginBtn = null;
    target.bannerGuide = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.ijkGuidePlayView = null;
    target.tvGuideactivitybottomtips = null;
  }
}
