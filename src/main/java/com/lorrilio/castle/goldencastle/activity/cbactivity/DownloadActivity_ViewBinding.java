/*
 * Connects each @BindView field of DownloadActivity to the view with the matching id, and sets
 * those fields back to null on unbind. A constructor called with only the activity searches from
 * the window's decor view. A constructor that takes a view searches that view instead. After
 * unbind the target reference is dropped, so calling unbind a second time fails.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class DownloadActivity_ViewBinding implements Unbinder {
	private DownloadActivity target;

	@UiThread
	public DownloadActivity_ViewBinding(DownloadActivity target) {
		// Uses the activity's whole window as the root for every lookup.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
		this.target = target;

		// ButterKnife raises an error when an id is missing or the view is of another type, and
		// the quoted text names the field in that error. Every field must therefore exist in the
		// layout that was set before binding.
		target.ivBarBack = Utils.findRequiredViewAsType(source, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
		target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
		target.tvBarSubmit = Utils.findRequiredViewAsType(source, R.id.tvBarSubmit, "field 'tvBarSubmit'", TextView.class);
		target.tvDMusicBtn = Utils.findRequiredViewAsType(source, R.id.tvDMusicBtn, "field 'tvDMusicBtn'", TextView.class);
		target.tvDVideoBtn = Utils.findRequiredViewAsType(source, R.id.tvDVideoBtn, "field 'tvDVideoBtn'", TextView.class);
		target.llDMediaChoiceBtnNotId = Utils.findRequiredViewAsType(source, R.id.llDMediaChoiceBtnNotId, "field 'llDMediaChoiceBtnNotId'", LinearLayout.class);
		target.flDContainer = Utils.findRequiredViewAsType(source, R.id.flDContainer, "field 'flDContainer'", FrameLayout.class);
		target.rbDChooseAll = Utils.findRequiredViewAsType(source, R.id.rbDChooseAll, "field 'rbDChooseAll'", CheckBox.class);
		target.tvDConfim = Utils.findRequiredViewAsType(source, R.id.tvDConfim, "field 'tvDConfim'", TextView.class);
		target.llEditDMenu = Utils.findRequiredViewAsType(source, R.id.llEditDMenu, "field 'llEditDMenu'", RelativeLayout.class);
		target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
		target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		DownloadActivity target = this.target;
		// Guards against a second unbind, since target is set to null just below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Drops each view reference so the activity no longer holds its views after unbinding.
		target.ivBarBack = null;
		target.tvBarTitle = null;
		target.tvBarSubmit = null;
		target.tvDMusicBtn = null;
		target.tvDVideoBtn = null;
		target.llDMediaChoiceBtnNotId = null;
		target.flDContainer = null;
		target.rbDChooseAll = null;
		target.tvDConfim = null;
		target.llEditDMenu = null;
		target.lottieLoading = null;
		target.llLottieLoading = null;
	}
}
