/*
 * ButterKnife view binding for ForgetPwdActivity. The constructor looks up each annotated view by
 * id under the given root and stores it in the activity's package-visible fields, and unbind
 * clears them again. ButterKnife.bind(this) in the activity uses the one-argument constructor,
 * which takes the window's decor view as the root.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // The decor view contains the whole content layout, so setContentView must already have run or
    // every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    // Each lookup throws, with a message naming the quoted field, when the id is absent from the
    // layout or the view has a different class.
    target.ivClosePwdChangeThis = Utils.findRequiredViewAsType(source, R.id.ivClosePwdChangeThis, "field 'ivClosePwdChangeThis'", ImageView.class);
    target.etPwdChangeUser = Utils.findRequiredViewAsType(source, R.id.etPwdChangeUser, "field 'etPwdChangeUser'", EditText.class);
    target.ivPwdChangeUserClear = Utils.findRequiredViewAsType(source, R.id.ivPwdChangeUserClear, "field 'ivPwdChangeUserClear'", ImageView.class);
    target.tvPwdChangeUserError = Utils.findRequiredViewAsType(source, R.id.tvPwdChangeUserError, "field 'tvPwdChangeUserError'", TextView.class);
    target.etPwdChangeCode = Utils.findRequiredViewAsType(source, R.id.etPwdChangeCode, "field 'etPwdChangeCode'", EditText.class);
    target.tvPwdChangeGetCode = Utils.findRequiredViewAsType(source, R.id.tvPwdChangeGetCode, "field 'tvPwdChangeGetCode'", TextView.class);
    target.tvPwdChangeCodeError = Utils.findRequiredViewAsType(source, R.id.tvPwdChangeCodeError, "field 'tvPwdChangeCodeError'", TextView.class);
    target.etPwdChangePassword = Utils.findRequiredViewAsType(source, R.id.etPwdChangePassword, "field 'etPwdChangePassword'", EditText.class);
    target.ivPwdChangePasswordClear = Utils.findRequiredViewAsType(source, R.id.ivPwdChangePasswordClear, "field 'ivPwdChangePasswordClear'", ImageView.class);
    target.tvPwdChangeSubmit = Utils.findRequiredViewAsType(source, R.id.tvPwdChangeSubmit, "field 'tvPwdChangeSubmit'", TextView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before touching the fields makes a second unbind throw instead of running
    // again. @CallSuper obliges any overriding subclass to call this.
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's references to the inflated views.
    target.ivClosePwdChangeThis = null;
    target.etPwdChangeUser = null;
    target.ivPwdChangeUserClear = null;
    target.tvPwdChangeUserError = null;
    target.etPwdChangeCode = null;
    target.tvPwdChangeGetCode = null;
    target.tvPwdChangeCodeError = null;
    target.etPwdChangePassword = null;
    target.ivPwdChangePasswordClear = null;
    target.tvPwdChangeSubmit = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
