/*
 * Binds the start screen's video player, enter-app text and voice-toggle icon into the activity's
 * fields, and nulls them on unbind. Lookups go through the window's decor view unless a source
 * view is passed.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.utils.view_utils.MyIjkVideo;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // The activity's layout must already be set, since the lookups search this view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // The layout must declare the player as MyIjkVideo, or the type check fails.
    target.IjkplayerView = Utils.findRequiredViewAsType(source, R.id.IjkplayerView, "field 'IjkplayerView'", MyIjkVideo.class);
    // Like the player lookup, these throw when the id is missing or the view has another type.
    target.tvIntoApp = Utils.findRequiredViewAsType(source, R.id.tvIntoApp, "field 'tvIntoApp'", TextView.class);
    target.ivVoiceClick = Utils.findRequiredViewAsType(source, R.id.ivVoiceClick, "field 'ivVoiceClick'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    // After this the activity's view fields are null, so code that runs later must not use them.
    target.IjkplayerView = null;
    target.tvIntoApp = null;
    target.ivVoiceClick = null;
  }
}
