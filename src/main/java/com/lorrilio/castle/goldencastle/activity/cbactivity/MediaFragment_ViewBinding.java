/*
 * Binds MediaFragment's three view fields by id from the inflated view and clears them again on
 * unbind. findRequiredViewAsType looks each id up in source and casts it to the given class; the
 * string names the field for its error message.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrilio.castle.goldencastle.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  @UiThread
  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    target.rvMeidaList = Utils.findRequiredViewAsType(source, R.id.rvMeidaList, "field 'rvMeidaList'", RecyclerView.class);
    target.tvNoDataTips = Utils.findRequiredViewAsType(source, R.id.tvNoDataTips, "field 'tvNoDataTips'", TextView.class);
    target.llNoDataContainer = Utils.findRequiredViewAsType(source, R.id.llNoDataContainer, "field 'llNoDataContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // MediaFragment checks rvMeidaList for null to drop results that arrive after this runs.
    target.rvMeidaList = null;
    target.tvNoDataTips = null;
    target.llNoDataContainer = null;
  }
}
