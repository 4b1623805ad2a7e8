/*
 * Fills and clears ScanCodeActivity's seven @BindView fields. The constructor looks up each id
 * under the given root, or under the window decor view, casts it to the field's type, and fails at
 * bind time if one is missing. unbind() nulls the same fields and throws on a second call, because
 * the cleared target marks the binding as released.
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

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity target;

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target, View source) {
    this.target = target;

    // zvScanView must be a ZXingView in the scan layout, since the activity sets its delegate and
    // calls its camera and decode methods.
    target.zvScanView = Utils.findRequiredViewAsType(source, R.id.zvScanView, "field 'zvScanView'", ZXingView.class);
    target.tvLightContrall = Utils.findRequiredViewAsType(source, R.id.tvLightContrall, "field 'tvLightContrall'", TextView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeActivity target = this.target;
    // The target is cleared before the fields, so this guard catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zvScanView = null;
    target.tvLightContrall = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.tvBarSubmit = null;
  }
}
