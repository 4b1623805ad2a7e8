/*
 * Assigns ChangePwdActivity's eight view fields from its layout and clears them again on unbind.
 * The one-argument constructor searches from the window's decor view, and the two-argument one
 * searches from any given root view.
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

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks each view up by id and casts it to the field's type. It throws
    // an IllegalStateException naming the field if the id is missing, so the layout must contain
    // all eight ids.
    target.etInputPrimaryPwd = Utils.findRequiredViewAsType(source, R.id.etInputPrimaryPwd, "field 'etInputPrimaryPwd'", EditText.class);
    target.etInputNewPwd = Utils.findRequiredViewAsType(source, R.id.etInputNewPwd, "field 'etInputNewPwd'", EditText.class);
    target.etInputNewPwdAgin = Utils.findRequiredViewAsType(source, R.id.etInputNewPwdAgin, "field 'etInputNewPwdAgin'", EditText.class);
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the bound views.
    target.etInputPrimaryPwd = null;
    target.etInputNewPwd = null;
    target.etInputNewPwdAgin = null;
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.tvBarSubmit = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
