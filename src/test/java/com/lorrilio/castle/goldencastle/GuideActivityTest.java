/*
 * Opens GuideActivity after TestSupport.server(), with a 5-second guide video registered with
 * ShadowMediaPlayer. It checks that only free banners are paged and that a picture banner does
 * nothing on click. A video banner swaps the carousel for the player until the video ends. The
 * update dialog's confirm then opens the apk URL with ACTION_VIEW.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.activity.GuideActivity;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The guide page. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void freeBannersShownModeOneVideoPlaysInPlaceAndUpdateOffered() throws Exception {
        String host = System.getProperty("goldencastle.api").replace("/GdbPartyApi/", "");
        // MediaInfo(5000, 0) gives the shadow player this source with a 5000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/files/video/banner_guide2.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View banner = activity.findViewById(R.id.bannerGuide);
        IjkVideoView player = activity.findViewById(R.id.ijkGuidePlayView);
        // The banner's first child holds one view per page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        // Only the two is_free=1 banners of the data file, and the server's 1.1 against the installed 1.0.
        TestSupport.waitFor(() -> pages.getChildCount() == 2 && ShadowDialog.getLatestDialog() instanceof CommonDialog);

        // The mistake: a mode "0" (picture) banner is not a video, so a click leaves the carousel.
        pages.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, player.getVisibility());

        // The second page, a video banner, hides the carousel and shows the player.
        pages.getChildAt(1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        TestSupport.waitFor(player::isPlaying);
        // Played to its end, the video gives way to the carousel again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, player.getVisibility());

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Confirming the update must start an ACTION_VIEW intent for the apk under the same host.
        update.findViewById(R.id.tvCommonDialogConfirm).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(host + "/files/app/goldencastle-1.1.apk", download.getDataString());
    }
}
