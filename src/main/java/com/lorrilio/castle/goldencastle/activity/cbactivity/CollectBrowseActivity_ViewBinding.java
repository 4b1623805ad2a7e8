/*
 * Connects CollectBrowseActivity's @BindView fields to views. Each constructor looks up every id
 * under a root view and stores the view in the matching field, and unbind nulls the same fields.
 * ButterKnife.bind(this) in the activity reaches it through the one-argument form.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class CollectBrowseActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which drops it.
   */
  private CollectBrowseActivity target;

  @UiThread
  public CollectBrowseActivity_ViewBinding(CollectBrowseActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run; onCreate
    // calls it first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectBrowseActivity_ViewBinding(CollectBrowseActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
    target.tvCBMusicBtn = Utils.findRequiredViewAsType(source, R.id.tvCBMusicBtn, "field 'tvCBMusicBtn'", TextView.class);
    target.tvCBVideoBtn = Utils.findRequiredViewAsType(source, R.id.tvCBVideoBtn, "field 'tvCBVideoBtn'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
    target.rbChooseAll = Utils.findRequiredViewAsType(source, R.id.rbChooseAll, "field 'rbChooseAll'", CheckBox.class);
    target.tvCBConfim = Utils.findRequiredViewAsType(source, R.id.tvCBConfim, "field 'tvCBConfim'", TextView.class);
    target.llEditMenu = Utils.findRequiredViewAsType(source, R.id.llEditMenu, "field 'llEditMenu'", RelativeLayout.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectBrowseActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches these fields gets null.
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.tvBarSubmit = null;
    target.tvCBMusicBtn = null;
    target.tvCBVideoBtn = null;
    target.flContainer = null;
    target.rbChooseAll = null;
    target.tvCBConfim = null;
    target.llEditMenu = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
