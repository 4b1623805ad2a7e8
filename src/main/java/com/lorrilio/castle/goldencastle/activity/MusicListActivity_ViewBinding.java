/*
 * ButterKnife binding for MusicListActivity. It looks up each annotated view by id under a root
 * view and assigns it to the activity's field; unbind later sets all of those fields back to null.
 * The binding holds the activity only until unbind, which can succeed just once.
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

public class MusicListActivity_ViewBinding implements Unbinder {
  private MusicListActivity target;

  @UiThread
  public MusicListActivity_ViewBinding(MusicListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set. In
    // onCreate, setContentView runs before ButterKnife.bind(this).
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicListActivity_ViewBinding(MusicListActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws. The quoted field
    // name is used only in that error message.
    target.tvMediaListCnName = Utils.findRequiredViewAsType(source, R.id.tvMediaListCnName, "field 'tvMediaListCnName'", TextView.class);
    target.tvMediaListEnName = Utils.findRequiredViewAsType(source, R.id.tvMediaListEnName, "field 'tvMediaListEnName'", TextView.class);
    target.tvMusicListAllContent = Utils.findRequiredViewAsType(source, R.id.tvMusicListAllContent, "field 'tvMusicListAllContent'", TextView.class);
    target.rvMusicList = Utils.findRequiredViewAsType(source, R.id.rvMusicList, "field 'rvMusicList'", RecyclerView.class);
    target.tvMusicListTitle = Utils.findRequiredViewAsType(source, R.id.tvMusicListTitle, "field 'tvMusicListTitle'", TextView.class);
    target.tvMusicAll = Utils.findRequiredViewAsType(source, R.id.tvMusicAll, "field 'tvMusicAll'", TextView.class);
    target.tvMusicAllEnglish = Utils.findRequiredViewAsType(source, R.id.tvMusicAllEnglish, "field 'tvMusicAllEnglish'", TextView.class);
    target.tvMusicDouble = Utils.findRequiredViewAsType(source, R.id.tvMusicDouble, "field 'tvMusicDouble'", TextView.class);
    target.rvUnitList = Utils.findRequiredViewAsType(source, R.id.rvUnitList, "field 'rvUnitList'", RecyclerView.class);
    target.rlUnitBg = Utils.findRequiredViewAsType(source, R.id.rlUnitBg, "field 'rlUnitBg'", RelativeLayout.class);
    target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
    target.ivMusicListImg = Utils.findRequiredViewAsType(source, R.id.ivMusicListImg, "field 'ivMusicListImg'", ImageView.class);
    target.rlMusicListTopNotId = Utils.findRequiredViewAsType(source, R.id.rlMusicListTopNotId, "field 'rlMusicListTopNotId'", RelativeLayout.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.tvNoDataTips = Utils.findRequiredViewAsType(source, R.id.tvNoDataTips, "field 'tvNoDataTips'", TextView.class);
    target.llNoDataContainer = Utils.findRequiredViewAsType(source, R.id.llNoDataContainer, "field 'llNoDataContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the activity even while the
    // fields below are being cleared.
    this.target = null;

    target.tvMediaListCnName = null;
    target.tvMediaListEnName = null;
    target.tvMusicListAllContent = null;
    target.rvMusicList = null;
    target.tvMusicListTitle = null;
    target.tvMusicAll = null;
    target.tvMusicAllEnglish = null;
    target.tvMusicDouble = null;
    target.rvUnitList = null;
    target.rlUnitBg = null;
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.tvBarSubmit = null;
    target.ivMusicListImg = null;
    target.rlMusicListTopNotId = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.tvNoDataTips = null;
    target.llNoDataContainer = null;
  }
}
