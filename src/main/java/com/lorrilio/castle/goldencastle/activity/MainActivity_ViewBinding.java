/*
 * Looks up each of MainActivity's nine @BindView views by ID under a root view and assigns it to
 * the matching field. Utils.findRequiredViewAsType fails when a view is missing or has the wrong
 * type. unbind nulls the same fields again.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.youth.banner.Banner;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.ivUserPhoto, "field 'ivUserPhoto'", ImageView.class);
    target.ivScanCode = Utils.findRequiredViewAsType(source, R.id.ivScanCode, "field 'ivScanCode'", ImageView.class);
    target.bannerMain = Utils.findRequiredViewAsType(source, R.id.bannerMain, "field 'bannerMain'", Banner.class);
    target.ivBannerDefault = Utils.findRequiredViewAsType(source, R.id.ivBannerDefault, "field 'ivBannerDefault'", ImageView.class);
    target.rvBookList = Utils.findRequiredViewAsType(source, R.id.rvBookList, "field 'rvBookList'", RecyclerView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.llNoBookdata = Utils.findRequiredViewAsType(source, R.id.llNoBookdata, "field 'llNoBookdata'", LinearLayout.class);
    target.tvUnlockBook = Utils.findRequiredViewAsType(source, R.id.tvUnlockBook, "field 'tvUnlockBook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, MainActivity's null checks on rvBookList and ivBannerDefault skip their UI
    // updates.
    target.ivUserPhoto = null;
    target.ivScanCode = null;
    target.bannerMain = null;
    target.ivBannerDefault = null;
    target.rvBookList = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.llNoBookdata = null;
    target.tvUnlockBook = null;
  }
}
