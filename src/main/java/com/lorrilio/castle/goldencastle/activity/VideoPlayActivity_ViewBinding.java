/*
 * Connects VideoPlayActivity's annotated view fields to the views in its layout, and clears them
 * again. The constructors look up each id under the given root and assign the cast view straight
 * to the activity's package-visible field. unbind nulls the same fields. ButterKnife.bind(this) in
 * the activity creates this binding, so it must run after setContentView, when the ids exist.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.utils.view_utils.PlayAudio;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Uses the window's decor view as the root, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error. Example: a layout without ijkPlayView fails here at
    // bind time rather than on first use.
    target.ijkPlayView = Utils.findRequiredViewAsType(source, R.id.ijkPlayView, "field 'ijkPlayView'", IjkVideoView.class);
    target.ivVideoPlayBack = Utils.findRequiredViewAsType(source, R.id.ivVideoPlayBack, "field 'ivVideoPlayBack'", ImageView.class);
    target.tvVideoPlayName = Utils.findRequiredViewAsType(source, R.id.tvVideoPlayName, "field 'tvVideoPlayName'", TextView.class);
    target.tvVideoThumbs = Utils.findRequiredViewAsType(source, R.id.tvVideoThumbs, "field 'tvVideoThumbs'", TextView.class);
    target.tvVideoCollection = Utils.findRequiredViewAsType(source, R.id.tvVideoCollection, "field 'tvVideoCollection'", TextView.class);
    target.tvVideoisLoop = Utils.findRequiredViewAsType(source, R.id.tvVideoisLoop, "field 'tvVideoisLoop'", TextView.class);
    target.ivVideoAnimationDL = Utils.findRequiredViewAsType(source, R.id.ivVideoAnimationDL, "field 'ivVideoAnimationDL'", LottieAnimationView.class);
    target.tvVideoDownload = Utils.findRequiredViewAsType(source, R.id.tvVideoDownload, "field 'tvVideoDownload'", TextView.class);
    target.rvReleveantVideoList = Utils.findRequiredViewAsType(source, R.id.rvReleveantVideoList, "field 'rvReleveantVideoList'", RecyclerView.class);
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.tvVideoJJName = Utils.findRequiredViewAsType(source, R.id.tvVideoJJName, "field 'tvVideoJJName'", TextView.class);
    target.paJJPlayNext = Utils.findRequiredViewAsType(source, R.id.paJJPlayNext, "field 'paJJPlayNext'", PlayAudio.class);
    target.tvCancleJJPlay = Utils.findRequiredViewAsType(source, R.id.tvCancleJJPlay, "field 'tvCancleJJPlay'", TextView.class);
    target.llJJPlayInfo = Utils.findRequiredViewAsType(source, R.id.llJJPlayInfo, "field 'llJJPlayInfo'", LinearLayout.class);
  }

  /**
   * Single use: target is cleared first, so a second call hits the IllegalStateException above.
   * Afterwards the activity's view fields are null, and any listener that still reads them finds
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ijkPlayView = null;
    target.ivVideoPlayBack = null;
    target.tvVideoPlayName = null;
    target.tvVideoThumbs = null;
    target.tvVideoCollection = null;
    target.tvVideoisLoop = null;
    target.ivVideoAnimationDL = null;
    target.tvVideoDownload = null;
    target.rvReleveantVideoList = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.tvVideoJJName = null;
    target.paJJPlayNext = null;
    target.tvCancleJJPlay = null;
    target.llJJPlayInfo = null;
  }
}
