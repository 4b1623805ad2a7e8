/*
 * Binds DMediaFragment's list, empty-state container and tips text by id when constructed, and
 * sets them to null in unbind. unbind clears the stored target first, so a second call throws
 * IllegalStateException.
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

public class DMediaFragment_ViewBinding implements Unbinder {
  private DMediaFragment target;

  @UiThread
  public DMediaFragment_ViewBinding(DMediaFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type. The quoted field name is used in
    // the error message.
    target.rvDMeidaList = Utils.findRequiredViewAsType(source, R.id.rvDMeidaList, "field 'rvDMeidaList'", RecyclerView.class);
    target.llNoDataContainer = Utils.findRequiredViewAsType(source, R.id.llNoDataContainer, "field 'llNoDataContainer'", LinearLayout.class);
    target.tvNoDataTips = Utils.findRequiredViewAsType(source, R.id.tvNoDataTips, "field 'tvNoDataTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DMediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDMeidaList = null;
    target.llNoDataContainer = null;
    target.tvNoDataTips = null;
  }
}
