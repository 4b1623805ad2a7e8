/*
 * Copies references to the registration screen's views into RegistActivity's fields, and later
 * clears them. A binding takes its views either from the activity's window decor view or from a
 * given root view. Each field is looked up by resource id and cast to the declared widget type.
 * unbind() nulls the same seventeen fields once, so the activity stops holding the views.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that is how a second
   * unbind() call is detected.
   */
  private RegistActivity target;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Uses the window's decor view as the search root, so every bound id must lie in the
    // activity's content hierarchy and setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is absent from the
    // layout or the view has a different type. A layout edit that drops or retypes one of these
    // ids therefore fails at bind time rather than leaving a null field.
    target.ivCloseRegistThis = Utils.findRequiredViewAsType(source, R.id.ivCloseRegistThis, "field 'ivCloseRegistThis'", ImageView.class);
    target.rbRegistSimplified = Utils.findRequiredViewAsType(source, R.id.rbRegistSimplified, "field 'rbRegistSimplified'", TextView.class);
    target.rbRegistTraditiona = Utils.findRequiredViewAsType(source, R.id.rbRegistTraditiona, "field 'rbRegistTraditiona'", TextView.class);
    target.etRegistUser = Utils.findRequiredViewAsType(source, R.id.etRegistUser, "field 'etRegistUser'", EditText.class);
    target.ivRegistUserClear = Utils.findRequiredViewAsType(source, R.id.ivRegistUserClear, "field 'ivRegistUserClear'", ImageView.class);
    target.tvRegistUserError = Utils.findRequiredViewAsType(source, R.id.tvRegistUserError, "field 'tvRegistUserError'", TextView.class);
    target.tvRegistCodeError = Utils.findRequiredViewAsType(source, R.id.tvRegistCodeError, "field 'tvRegistCodeError'", TextView.class);
    target.etRegistPassword = Utils.findRequiredViewAsType(source, R.id.etRegistPassword, "field 'etRegistPassword'", EditText.class);
    target.ivRegistPasswordClear = Utils.findRequiredViewAsType(source, R.id.ivRegistPasswordClear, "field 'ivRegistPasswordClear'", ImageView.class);
    target.cbRegistArgment = Utils.findRequiredViewAsType(source, R.id.cbRegistArgment, "field 'cbRegistArgment'", CheckBox.class);
    target.tvRegistArgment = Utils.findRequiredViewAsType(source, R.id.tvRegistArgment, "field 'tvRegistArgment'", TextView.class);
    target.tvRegistSubmit = Utils.findRequiredViewAsType(source, R.id.tvRegistSubmit, "field 'tvRegistSubmit'", TextView.class);
    target.etRegistCode = Utils.findRequiredViewAsType(source, R.id.etRegistCode, "field 'etRegistCode'", EditText.class);
    target.tvRegistGetCode = Utils.findRequiredViewAsType(source, R.id.tvRegistGetCode, "field 'tvRegistGetCode'", TextView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.llLanguageConrall = Utils.findRequiredViewAsType(source, R.id.llLanguageConrall, "field 'llLanguageConrall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears the target first, so a repeated call throws instead of silently nulling the
    // fields again.
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This field list must match the one in the constructor; a field added there but not here
    // keeps its view referenced after unbind.
    target.ivCloseRegistThis = null;
    target.rbRegistSimplified = null;
    target.rbRegistTraditiona = null;
    target.etRegistUser = null;
    target.ivRegistUserClear = null;
    target.tvRegistUserError = null;
    target.tvRegistCodeError = null;
    target.etRegistPassword = null;
    target.ivRegistPasswordClear = null;
    target.cbRegistArgment = null;
    target.tvRegistArgment = null;
    target.tvRegistSubmit = null;
    target.etRegistCode = null;
    target.tvRegistGetCode = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.llLanguageConrall = null;
  }
}
