/*
 * Lets LoginActivity reach its views through plain fields. A constructor looks up each id under a
 * root view, casts the view to the field's type and stores it on the activity. unbind later drops
 * every one of those references. Create the binding only after the layout is in place, and call
 * unbind exactly once.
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

/**
 * Binds the nine LoginActivity view fields by id, and clears them again in unbind.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // ButterKnife throws IllegalStateException, quoting the field text, when the id is missing
    // under source or the view has another class. Fields after a failing lookup stay unset.
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.etLoginUser = Utils.findRequiredViewAsType(source, R.id.etLoginUser, "field 'etLoginUser'", EditText.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.etLoginPassword, "field 'etLoginPassword'", EditText.class);
    target.tvLoginSubmit = Utils.findRequiredViewAsType(source, R.id.tvLoginSubmit, "field 'tvLoginSubmit'", TextView.class);
    target.tvLoginRegist = Utils.findRequiredViewAsType(source, R.id.tvLoginRegist, "field 'tvLoginRegist'", TextView.class);
    target.tvLoginForgetPwd = Utils.findRequiredViewAsType(source, R.id.tvLoginForgetPwd, "field 'tvLoginForgetPwd'", TextView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes a repeated unbind throw instead of silently
    // running again.
    this.target = null;

    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.etLoginUser = null;
    target.etLoginPassword = null;
    target.tvLoginSubmit = null;
    target.tvLoginRegist = null;
    target.tvLoginForgetPwd = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
