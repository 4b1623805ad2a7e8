// Stand-in for com.youth.banner.Banner (youth banner 1.x): a carousel that shows one image page at a
// time, made and filled by the ImageLoaderInterface, with the page's title and an indicator in a bar at
// the bottom; it moves to the next page every delay while auto play is on and reports page clicks.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import static com.youth.banner.BannerConfig.CIRCLE_INDICATOR;
import static com.youth.banner.BannerConfig.CIRCLE_INDICATOR_TITLE;
import static com.youth.banner.BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE;
import static com.youth.banner.BannerConfig.NOT_INDICATOR;
import static com.youth.banner.BannerConfig.NUM_INDICATOR;
import static com.youth.banner.BannerConfig.NUM_INDICATOR_TITLE;

public class Banner extends FrameLayout {

    private static final int DOT_SELECTED = Color.WHITE;
    private static final int DOT_NORMAL = 0x88FFFFFF;

    /**
     * Pages are stacked in one FrameLayout and switched only by visibility, so users cannot swipe
     * between them and touching a page does not pause auto play. The library's Banner pages
     * through a ViewPager that supports both.
     */
    private final FrameLayout pages;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final TextView numIndicator;
    private final LinearLayout circleIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<Object> imageUrls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<View> pageViews = new ArrayList<>();
    private int bannerStyle = CIRCLE_INDICATOR;
    private int delayTime = 2000;
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int current;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (pageViews.size() > 1) {
                showPage((current + 1) % pageViews.size());
                handler.postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet is passed on to FrameLayout but otherwise ignored, so banner attributes set
     * in layout XML, such as delay time or indicator size, have no effect in this stub. The
     * library's Banner reads them.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dp = (int) getResources().getDisplayMetrics().density;

        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        circleIndicator = new LinearLayout(context);
        circleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(circleIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        bottomBar.addView(numIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        return this;
    }

    /**
     * Page titles, in the order of the images.
     */
    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * Milliseconds each page stays before the next one.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds one page per image (all loaded now, only the first shown) and starts auto play.
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        stopAutoPlay();
        pages.removeAllViews();
        pageViews.clear();
        circleIndicator.removeAllViews();
        int dp = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < imageUrls.size(); i++) {
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), imageUrls.get(i), page);
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageViews.add(page);

            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(6 * dp, 6 * dp);
            dotParams.setMargins(3 * dp, 0, 3 * dp, 0);
            circleIndicator.addView(dot, dotParams);
        }
        boolean showTitle = bannerStyle == NUM_INDICATOR_TITLE || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean showCircles = bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean showNumber = bannerStyle == NUM_INDICATOR || bannerStyle == NUM_INDICATOR_TITLE;
        titleView.setVisibility(showTitle ? VISIBLE : INVISIBLE);
        circleIndicator.setVisibility(showCircles && pageViews.size() > 1 ? VISIBLE : GONE);
        numIndicator.setVisibility(showNumber ? VISIBLE : GONE);
        bottomBar.setBackgroundColor(showTitle ? 0x44000000 : Color.TRANSPARENT);
        bottomBar.setVisibility(bannerStyle == NOT_INDICATOR || pageViews.isEmpty() ? GONE : VISIBLE);
        if (!pageViews.isEmpty()) {
            showPage(0);
        }
        startAutoPlay();
        return this;
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pageViews.size(); i++) {
            // INVISIBLE rather than GONE so every page is laid out and its image loads ahead.
            pageViews.get(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
            GradientDrawable circle = (GradientDrawable) circleIndicator.getChildAt(i).getBackground();
            circle.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
        }
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        numIndicator.setText((position + 1) + "/" + pageViews.size());
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }
}
