/*
 * Binds the privacy-policy screen's web view, title, back icon and background layout into the
 * activity's fields, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view. unbind may run only once, and a second call throws.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrilio.castle.goldencastle.R;

public class PrivacPolicyActivity_ViewBinding implements Unbinder {
  private PrivacPolicyActivity target;

  @UiThread
  public PrivacPolicyActivity_ViewBinding(PrivacPolicyActivity target) {
    // The decor view holds the whole window content, so the activity must have set its layout
    // before this runs, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacPolicyActivity_ViewBinding(PrivacPolicyActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, and the quoted field
    // name goes into that message.
    target.wvPolicy = Utils.findRequiredViewAsType(source, R.id.wv_policy, "field 'wvPolicy'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rlBg, "field 'rlBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacPolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail with the exception above.
    this.target = null;

    target.wvPolicy = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.rlBg = null;
  }
}
