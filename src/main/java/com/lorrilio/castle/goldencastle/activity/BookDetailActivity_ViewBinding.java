/*
 * Binds a BookDetailActivity's views to its fields by id and routes taps on the back button and
 * the twelve unit images to the activity's onViewClicked. It also binds a title, a loading
 * animation with its container, and a background image, none of which gets a listener. The
 * one-argument constructor passes the window's decor view to the two-argument one, which does
 * every lookup, cast and listener setup. Each clickable view is also held in a private field, so
 * unbind can first null the activity's fields and then take the listeners off those views. unbind
 * may run only once per binding.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value is how unbind detects a second call.
   */
  private BookDetailActivity target;
  /**
   * These thirteen fields exist only for unbind. They hold the clickable views after the
   * activity's own fields are nulled, so the listeners can still be removed.
   */
  private View view_ivBarBack;
  private View view_ivUnitOne;
  private View view_ivUnitTwo;
  private View view_ivUnitThree;
  private View view_ivUnitFour;
  private View view_ivUnitFive;
  private View view_ivUnitSix;
  private View view_ivUnitSeven;
  private View view_ivUnitEight;
  private View view_ivUnitNine;
  private View view_ivUnitTen;
  private View view_ivUnitEleven;
  private View view_ivUnitTelve;

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // Lookups start at the decor view, so this form only works after the activity has set its
    // content view. Otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
    this.target = target;

    // Back and the twelve unit buttons all go to onViewClicked; DebouncingOnClickListener drops a
    // second tap that arrives before the first has been handled.
    View view;
    // findRequiredView throws IllegalStateException if the id is not under source. The quoted text
    // names both the field and the handler, and it only appears in that error message.
    view = Utils.findRequiredView(source, R.id.ivBarBack, "field 'ivBarBack' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView. The field is therefore assigned only
    // with a view of the right type.
    target.ivBarBack = Utils.castView(view, R.id.ivBarBack, "field 'ivBarBack'", ImageView.class);
    // After the constructor completes, every view_ field is non-null, because a failed lookup
    // throws before this point. unbind relies on that.
    view_ivBarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view. One handler serves the back button and all twelve units, so
        // onViewClicked must tell them apart from the view it receives.
        target.onViewClicked(p0);
      }
    });
    // The title is not clickable, so it is found and cast in one step and gets no view_ field.
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tvBarTitle, "field 'tvBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivUnitOne, "field 'ivUnitOne' and method 'onViewClicked'");
    target.ivUnitOne = Utils.castView(view, R.id.ivUnitOne, "field 'ivUnitOne'", ImageView.class);
    view_ivUnitOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitTwo, "field 'ivUnitTwo' and method 'onViewClicked'");
    target.ivUnitTwo = Utils.castView(view, R.id.ivUnitTwo, "field 'ivUnitTwo'", ImageView.class);
    view_ivUnitTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitThree, "field 'ivUnitThree' and method 'onViewClicked'");
    target.ivUnitThree = Utils.castView(view, R.id.ivUnitThree, "field 'ivUnitThree'", ImageView.class);
    view_ivUnitThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitFour, "field 'ivUnitFour' and method 'onViewClicked'");
    target.ivUnitFour = Utils.castView(view, R.id.ivUnitFour, "field 'ivUnitFour'", ImageView.class);
    view_ivUnitFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitFive, "field 'ivUnitFive' and method 'onViewClicked'");
    target.ivUnitFive = Utils.castView(view, R.id.ivUnitFive, "field 'ivUnitFive'", ImageView.class);
    view_ivUnitFive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitSix, "field 'ivUnitSix' and method 'onViewClicked'");
    target.ivUnitSix = Utils.castView(view, R.id.ivUnitSix, "field 'ivUnitSix'", ImageView.class);
    view_ivUnitSix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitSeven, "field 'ivUnitSeven' and method 'onViewClicked'");
    target.ivUnitSeven = Utils.castView(view, R.id.ivUnitSeven, "field 'ivUnitSeven'", ImageView.class);
    view_ivUnitSeven = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitEight, "field 'ivUnitEight' and method 'onViewClicked'");
    target.ivUnitEight = Utils.castView(view, R.id.ivUnitEight, "field 'ivUnitEight'", ImageView.class);
    view_ivUnitEight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitNine, "field 'ivUnitNine' and method 'onViewClicked'");
    target.ivUnitNine = Utils.castView(view, R.id.ivUnitNine, "field 'ivUnitNine'", ImageView.class);
    view_ivUnitNine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitTen, "field 'ivUnitTen' and method 'onViewClicked'");
    target.ivUnitTen = Utils.castView(view, R.id.ivUnitTen, "field 'ivUnitTen'", ImageView.class);
    view_ivUnitTen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnitEleven, "field 'ivUnitEleven' and method 'onViewClicked'");
    target.ivUnitEleven = Utils.castView(view, R.id.ivUnitEleven, "field 'ivUnitEleven'", ImageView.class);
    view_ivUnitEleven = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id and field keep the name ivUnitTelve. The same spelling must be used in the layout and
    // in the activity, or the lookup throws.
    view = Utils.findRequiredView(source, R.id.ivUnitTelve, "field 'ivUnitTelve' and method 'onViewClicked'");
    target.ivUnitTelve = Utils.castView(view, R.id.ivUnitTelve, "field 'ivUnitTelve'", ImageView.class);
    view_ivUnitTelve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are bound after the buttons. Any of them missing from the layout still
    // throws here, after the listeners above are already set.
    target.lottieLoading = Utils.findRequiredViewAsType(source, R.id.lottieLoading, "field 'lottieLoading'", LottieAnimationView.class);
    target.llLottieLoading = Utils.findRequiredViewAsType(source, R.id.llLottieLoading, "field 'llLottieLoading'", LinearLayout.class);
    target.ivBookDetailBg = Utils.findRequiredViewAsType(source, R.id.ivBookDetailBg, "field 'ivBookDetailBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailActivity target = this.target;
    // target is read into a local first and the field is cleared next. A second unbind therefore
    // sees null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's fields are cleared here. The views themselves stay in the hierarchy and
    // are still reached through the view_ fields below.
    target.ivBarBack = null;
    target.tvBarTitle = null;
    target.ivUnitOne = null;
    target.ivUnitTwo = null;
    target.ivUnitThree = null;
    target.ivUnitFour = null;
    target.ivUnitFive = null;
    target.ivUnitSix = null;
    target.ivUnitSeven = null;
    target.ivUnitEight = null;
    target.ivUnitNine = null;
    target.ivUnitTen = null;
    target.ivUnitEleven = null;
    target.ivUnitTelve = null;
    target.lottieLoading = null;
    target.llLottieLoading = null;
    target.ivBookDetailBg = null;

    // Removing the listener drops the anonymous listener, and with it the reference to target.
    // Nulling the field then releases the view from this binding.
    view_ivBarBack.setOnClickListener(null);
    view_ivBarBack = null;
    view_ivUnitOne.setOnClickListener(null);
    view_ivUnitOne = null;
    view_ivUnitTwo.setOnClickListener(null);
    view_ivUnitTwo = null;
    view_ivUnitThree.setOnClickListener(null);
    view_ivUnitThree = null;
    view_ivUnitFour.setOnClickListener(null);
    view_ivUnitFour = null;
    view_ivUnitFive.setOnClickListener(null);
    view_ivUnitFive = null;
    view_ivUnitSix.setOnClickListener(null);
    view_ivUnitSix = null;
    view_ivUnitSeven.setOnClickListener(null);
    view_ivUnitSeven = null;
    view_ivUnitEight.setOnClickListener(null);
    view_ivUnitEight = null;
    view_ivUnitNine.setOnClickListener(null);
    view_ivUnitNine = null;
    view_ivUnitTen.setOnClickListener(null);
    view_ivUnitTen = null;
    view_ivUnitEleven.setOnClickListener(null);
    view_ivUnitEleven = null;
    view_ivUnitTelve.setOnClickListener(null);
    view_ivUnitTelve = null;
  }
}
