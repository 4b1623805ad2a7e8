/*
 * Looks up the five @BindView views of webViewArgreeActivity under a root view and stores them in
 * its fields; unbind sets those fields back to null and forgets the activity.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class webViewArgreeActivity_ViewBinding implements Unbinder {
  private webViewArgreeActivity target;

  @UiThread
  public webViewArgreeActivity_ViewBinding(webViewArgreeActivity target) {
    // Defaults the root to the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public webViewArgreeActivity_ViewBinding(webViewArgreeActivity target, View source) {
    this.target = target;

    // Missing or wrongly typed views fail here with a message naming the field.
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.webViewArgree = Utils.findRequiredViewAsType(source, R.id.webViewArgree, "field 'webViewArgree'", WebView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    webViewArgreeActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.webViewArgree = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
