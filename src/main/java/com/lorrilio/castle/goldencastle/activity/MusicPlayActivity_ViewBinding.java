/*
 * Attaches the music player screen's views to the fields of a MusicPlayActivity and later detaches
 * them. The constructor looks up thirty views by id under a root view, checks each one's type, and
 * stores it in the matching activity field. unbind then sets those same thirty fields back to null
 * and forgets the activity. The views must already be in the hierarchy when the constructor runs.
 * unbind may be called only once per binding.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.utils.view_utils.MaskableImageView;
import com.lorrilio.castle.goldencastle.utils.view_utils.MyMarqueTextView;
import com.lorrilio.castle.goldencastle.utils.view_utils.TouchImageView;

public class MusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind knows which activity to clear; null means the bindings were already cleared.
   */
  private MusicPlayActivity target;

  @UiThread
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target) {
    // Uses the window's decor view as the search root, so every id anywhere in the activity's
    // window can be found; the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target, View source) {
    // The target is stored before any lookup, but a failed lookup throws out of the constructor,
    // leaving earlier fields assigned and the binding object unusable.
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.ivMusicPlayback = Utils.findRequiredViewAsType(source, R.id.ivMusicPlayback, "field 'ivMusicPlayback'", ImageView.class);
    target.tvMusicPlayName = Utils.findRequiredViewAsType(source, R.id.tvMusicPlayName, "field 'tvMusicPlayName'", MyMarqueTextView.class);
    target.ivDisc = Utils.findRequiredViewAsType(source, R.id.ivDisc, "field 'ivDisc'", ImageView.class);
    target.rlPlayDisc = Utils.findRequiredViewAsType(source, R.id.rlPlayDisc, "field 'rlPlayDisc'", RelativeLayout.class);
    target.ivNeedle = Utils.findRequiredViewAsType(source, R.id.ivNeedle, "field 'ivNeedle'", ImageView.class);
    target.tvClickSeeLrc = Utils.findRequiredViewAsType(source, R.id.tvClickSeeLrc, "field 'tvClickSeeLrc'", TextView.class);
    target.tvBaseBookName = Utils.findRequiredViewAsType(source, R.id.tvBaseBookName, "field 'tvBaseBookName'", TextView.class);
    target.ivPlayingzan = Utils.findRequiredViewAsType(source, R.id.ivPlayingzan, "field 'ivPlayingzan'", ImageView.class);
    target.ivPlayingCollection = Utils.findRequiredViewAsType(source, R.id.ivPlayingCollection, "field 'ivPlayingCollection'", ImageView.class);
    target.ivPlayingDownload = Utils.findRequiredViewAsType(source, R.id.ivPlayingDownload, "field 'ivPlayingDownload'", ImageView.class);
    // Resource ids and field names differ here and in the ivPlaying_ ids below, so renaming a
    // layout id means changing the id argument, not the field.
    target.ivPlayingAnimationView = Utils.findRequiredViewAsType(source, R.id.ivPlayingAnimation_view, "field 'ivPlayingAnimationView'", LottieAnimationView.class);
    target.ivPlayingTime = Utils.findRequiredViewAsType(source, R.id.ivPlayingTime, "field 'ivPlayingTime'", ImageView.class);
    target.rlDiscviewPlay = Utils.findRequiredViewAsType(source, R.id.rlDiscviewPlay, "field 'rlDiscviewPlay'", RelativeLayout.class);
    // Requesting TouchImageView means the layout must hold that exact class or a subclass at this
    // id, not a plain ImageView.
    target.ivPlayMusicLrc = Utils.findRequiredViewAsType(source, R.id.ivPlayMusicLrc, "field 'ivPlayMusicLrc'", TouchImageView.class);
    target.rlMusicLrc = Utils.findRequiredViewAsType(source, R.id.rlMusicLrc, "field 'rlMusicLrc'", RelativeLayout.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.musicSeekBar, "field 'musicSeekBar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.ivPlayingMode = Utils.findRequiredViewAsType(source, R.id.ivPlaying_mode, "field 'ivPlayingMode'", ImageView.class);
    target.ivPlayingPre = Utils.findRequiredViewAsType(source, R.id.ivPlaying_pre, "field 'ivPlayingPre'", MaskableImageView.class);
    target.ivPlayingPlayOrPause = Utils.findRequiredViewAsType(source, R.id.ivPlaying_playOrPause, "field 'ivPlayingPlayOrPause'", ImageView.class);
    target.ivPlayingNext = Utils.findRequiredViewAsType(source, R.id.ivPlaying_next, "field 'ivPlayingNext'", MaskableImageView.class);
    target.ivPlayingMenu = Utils.findRequiredViewAsType(source, R.id.ivPlaying_menu, "field 'ivPlayingMenu'", ImageView.class);
    // Only the RecyclerView itself is bound; adapters and layout managers are left to the
    // activity.
    target.rvTimer = Utils.findRequiredViewAsType(source, R.id.rvTimer, "field 'rvTimer'", RecyclerView.class);
    target.llTmerContrall = Utils.findRequiredViewAsType(source, R.id.llTmerContrall, "field 'llTmerContrall'", LinearLayout.class);
    target.ivPlayModeTyple = Utils.findRequiredViewAsType(source, R.id.ivPlayModeTyple, "field 'ivPlayModeTyple'", ImageView.class);
    target.tvPlayModeName = Utils.findRequiredViewAsType(source, R.id.tvPlayModeName, "field 'tvPlayModeName'", TextView.class);
    target.tvMuiscListNumber = Utils.findRequiredViewAsType(source, R.id.tvMuiscListNumber, "field 'tvMuiscListNumber'", TextView.class);
    target.rvMusicPlayControll = Utils.findRequiredViewAsType(source, R.id.rvMusicPlayControll, "field 'rvMusicPlayControll'", RecyclerView.class);
    target.rlMusicContrallList = Utils.findRequiredViewAsType(source, R.id.rlMusicContrallList, "field 'rlMusicContrallList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local and clears it first, so a second call hits the null check
    // instead of nulling fields again.
    MusicPlayActivity target = this.target;
    // Calling unbind twice is treated as a usage error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references to its views, so any later use of
    // these fields in the activity sees null.
    target.ivMusicPlayback = null;
    target.tvMusicPlayName = null;
    target.ivDisc = null;
    target.rlPlayDisc = null;
    target.ivNeedle = null;
    target.tvClickSeeLrc = null;
    target.tvBaseBookName = null;
    target.ivPlayingzan = null;
    target.ivPlayingCollection = null;
    target.ivPlayingDownload = null;
    target.ivPlayingAnimationView = null;
    target.ivPlayingTime = null;
    target.rlDiscviewPlay = null;
    target.ivPlayMusicLrc = null;
    target.rlMusicLrc = null;
    target.tvCurrentTime = null;
    target.musicSeekBar = null;
    target.tvTotalTime = null;
    target.ivPlayingMode = null;
    target.ivPlayingPre = null;
    target.ivPlayingPlayOrPause = null;
    target.ivPlayingNext = null;
    target.ivPlayingMenu = null;
    target.rvTimer = null;
    target.llTmerContrall = null;
    target.ivPlayModeTyple = null;
    target.tvPlayModeName = null;
    target.tvMuiscListNumber = null;
    target.rvMusicPlayControll = null;
    target.rlMusicContrallList = null;
  }
}
