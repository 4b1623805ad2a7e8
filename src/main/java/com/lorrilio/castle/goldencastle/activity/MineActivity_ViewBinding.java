/*
 * Gives MineActivity direct field access to the views of its screen, filled from a root view and
 * emptied again by unbind. The fields hold valid views only between construction and unbind. A
 * binding may be unbound once; a second call throws.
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
import com.lorrilio.castle.goldencastle.R;

/**
 * Binds the thirteen MineActivity view fields by id, and clears them again in unbind.
 */
public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check in unbind relies on it.
   */
  private MineActivity target;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    // Uses the decor view as the root, so the activity must have set its content view before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent under source or the view is
    // not of the requested class. The quoted text names the field in that error.
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.ivMineUserPhoto = Utils.findRequiredViewAsType(source, R.id.ivMineUserPhoto, "field 'ivMineUserPhoto'", ImageView.class);
    target.tvMineCnName = Utils.findRequiredViewAsType(source, R.id.tvMineCnName, "field 'tvMineCnName'", TextView.class);
    target.tvMineEnName = Utils.findRequiredViewAsType(source, R.id.tvMineEnName, "field 'tvMineEnName'", TextView.class);
    target.tvMineCollection = Utils.findRequiredViewAsType(source, R.id.tvMineCollection, "field 'tvMineCollection'", TextView.class);
    target.tvMineBrowse = Utils.findRequiredViewAsType(source, R.id.tvMineBrowse, "field 'tvMineBrowse'", TextView.class);
    target.tvMineDownload = Utils.findRequiredViewAsType(source, R.id.tvMineDownload, "field 'tvMineDownload'", TextView.class);
    target.tvMineChangePwd = Utils.findRequiredViewAsType(source, R.id.tvMineChangePwd, "field 'tvMineChangePwd'", TextView.class);
    target.tvMinePrivacy = Utils.findRequiredViewAsType(source, R.id.tvMinePrivacy, "field 'tvMinePrivacy'", TextView.class);
    target.tvMineVersion = Utils.findRequiredViewAsType(source, R.id.tvMineVersion, "field 'tvMineVersion'", TextView.class);
    // The loading animation view from the Lottie library. The cast fails the same way if the view
    // with this id is of another class.
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineActivity target = this.target;
    // A second unbind on the same binding ends here, since the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code still using these fields dereferences null and gets a
    // NullPointerException.
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.ivMineUserPhoto = null;
    target.tvMineCnName = null;
    target.tvMineEnName = null;
    target.tvMineCollection = null;
    target.tvMineBrowse = null;
    target.tvMineDownload = null;
    target.tvMineChangePwd = null;
    target.tvMinePrivacy = null;
    target.tvMineVersion = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
