// Stand-in for com.youth.banner.listener.OnBannerListener (youth banner 1.x).
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * position: the clicked page, 0 for the first image.
     */
    void OnBannerClick(int position);
}
