// Stand-in for com.youth.banner.BannerConfig (youth banner 1.x): the banner styles that setBannerStyle takes.
package com.youth.banner;

public class BannerConfig {

    /**
     * Banner styles (setBannerStyle): which of title, dots and page number the bottom bar shows.
     */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
}
