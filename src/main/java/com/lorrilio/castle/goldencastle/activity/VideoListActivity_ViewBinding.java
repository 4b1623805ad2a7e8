/*
 * Connects VideoListActivity's view fields to the views in its layout and later detaches them. The
 * constructor looks up each id under a root view and assigns the typed result to the matching
 * field, so it must run after the layout is set. unbind sets the same fields back to null, and it
 * can do so only once.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class VideoListActivity_ViewBinding implements Unbinder {
  private VideoListActivity target;

  @UiThread
  public VideoListActivity_ViewBinding(VideoListActivity target) {
    // With no root given, the search starts from the window's decor view, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoListActivity_ViewBinding(VideoListActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has a different
    // type, so the layout must contain all eleven views.
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.ivVideoListImg = Utils.findRequiredViewAsType(source, R.id.ivVideoListImg, "field 'ivVideoListImg'", ImageView.class);
    target.tvVideoListCnName = Utils.findRequiredViewAsType(source, R.id.tvVideoListCnName, "field 'tvVideoListCnName'", TextView.class);
    target.tvMediaListEnName = Utils.findRequiredViewAsType(source, R.id.tvMediaListEnName, "field 'tvMediaListEnName'", TextView.class);
    target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
    target.rvUnitList = Utils.findRequiredViewAsType(source, R.id.rvUnitList, "field 'rvUnitList'", RecyclerView.class);
    target.rlUnitBg = Utils.findRequiredViewAsType(source, R.id.rlUnitBg, "field 'rlUnitBg'", RelativeLayout.class);
    target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rvVideoList, "field 'rvVideoList'", RecyclerView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released; any use of the fields after this sees
    // null.
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.ivVideoListImg = null;
    target.tvVideoListCnName = null;
    target.tvMediaListEnName = null;
    target.tvBarSubmit = null;
    target.rvUnitList = null;
    target.rlUnitBg = null;
    target.rvVideoList = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
  }
}
