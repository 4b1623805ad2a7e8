/*
 * Exercises the video screens against the local server for a member who holds the video book: the
 * unit grid in VideoListActivity and playback in VideoPlayActivity. sections fetches a unit's
 * sections as the app does and registers each item URL with ShadowMediaPlayer at DURATION, so the
 * players prepare on the main looper's clock; finishVideo advances that clock past the end. The
 * member's history, collections, thumbs and loop flags are read back from the server through
 * listed and atServer, which post as the member. The tests rely on unit 201's first section
 * holding "My Family" and "Father and Mother", in that order.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorrilio.castle.goldencastle.activity.VideoListActivity;
import com.lorrilio.castle.goldencastle.activity.VideoPlayActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A video unit's sectioned grid, the player with its related list, auto next, loop, thumbs and collect. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The length in ms given to every registered video; finishVideo idles 100 ms beyond it so that
     * completion fires.
     */
    private static final int DURATION = 2000;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Runs after server(), so the member is created on the server that this sandbox points at.
        BookDetailActivityTest.memberWithBook("GC-VIDEO-0001");
    }

    /** The sections of a unit of the video book as the member gets them, their videos known to the player. */
    static List<List<MediaItem>> sections(String unitId) throws Exception {
        List<List<MediaItem>> sections = new ArrayList<>();
        // Asks for class_id 12 with an empty item_language. The answer's result.list holds one
        // object per section, each with its own list of items.
        for (JsonElement s : BookDetailActivityTest.postAsMember("getMediaUnit", "class_id", "12", "unit_id", unitId,
                "item_language", "").getAsJsonObject("result").getAsJsonArray("list")) {
            // The anonymous TypeToken keeps the generic ArrayList<MediaItem> type, so Gson builds
            // MediaItem objects rather than maps.
            List<MediaItem> items = new Gson().fromJson(s.getAsJsonObject().get("list"),
                    new TypeToken<ArrayList<MediaItem>>() { }.getType());
            for (MediaItem item : items) {
                // Registers each item_url exactly as the app will hand it to the player, with
                // DURATION ms and a preparation delay of 0, so the shadow player accepts it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                        Uri.parse(item.getItem_url()), null), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
            }
            sections.add(items);
        }
        return sections;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Plays the current video to its end. */
    private static void finishVideo() {
        // idleFor moves the main looper's clock forward 2100 ms and runs every task due by then.
        // This takes the shadow player past its 2000 ms end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 100));
    }

    private static boolean listed(String endpoint, String itemId) throws Exception {
        // No p or num is sent, so the whole list of class_mode 1 comes back, newest first, and is
        // searched for itemId.
        for (JsonElement e : BookDetailActivityTest.postAsMember(endpoint, "class_mode", "1").getAsJsonArray("result")) {
            if (itemId.equals(e.getAsJsonObject().get("item_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-fetches unit 201, so the flags returned are the member's current ones at the server;
     * gives null when no section holds the item.
     */
    private static JsonObject atServer(String itemId) throws Exception {
        for (List<MediaItem> items : sections("201")) {
            for (MediaItem item : items) {
                if (item.getItem_id().equals(itemId)) {
                    // Converts the item back to JSON so callers can read flags such as is_thumbs
                    // and is_loop by name.
                    return new Gson().toJsonTree(item).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Opens the player directly with the list and the start index in the extras that the grid's
     * intent carries, without going through the grid.
     */
    private static VideoPlayActivity player(List<MediaItem> items, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        // The cast selects the Serializable overload of putExtra; the ArrayList built by sections
        // is serializable.
        intent.putExtra("VideoPlayData", (Serializable) items);
        intent.putExtra("VideoPlayDataPosition", position);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, such as starting playback, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unitGridOpensThePlayerWhichPlaysOnRecordsHistoryAndTakesThumbsAndCollection() throws Exception {
        // Called only to register unit 201's videos with the shadow player; the returned lists are
        // not needed here.
        sections("201");
        Intent toList = BookDetailActivityTest.openUnit(R.id.ivUnitOne);
        assertEquals(VideoListActivity.class.getName(), toList.getComponent().getClassName());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, toList).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoList);
        // Unit 1: "动画" with two videos, then "跟唱" with one: headers at 0 and 3.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        // Row indexes count the headers as well: 0 is a header, 1 and 2 are videos, 3 is a header
        // and 4 is a video, which makes the count of 5.
        assertEquals("动画", text(MusicListActivityTest.row(grid, 0), R.id.tvVideoHeadName));
        assertEquals("跟唱", text(MusicListActivityTest.row(grid, 3), R.id.tvVideoHeadName));
        assertEquals("My Family", text(MusicListActivityTest.row(grid, 1), R.id.tvVideoItemNmae));

        // Tapping the first video's row starts the player. Robolectric only records that intent,
        // so the test builds the activity from it next.
        MusicListActivityTest.row(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), toPlayer.getComponent().getClassName());
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, toPlayer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = play.getWindow().getDecorView();
        IjkVideoView video = play.findViewById(R.id.ijkPlayView);
        assertTrue(video.isPlaying());
        assertEquals("My Family", text(root, R.id.tvVideoPlayName));
        // The related list is the tapped video's section; the playing one carries the tip.
        RecyclerView related = play.findViewById(R.id.rvReleveantVideoList);
        // Two rows means the related list holds the 动画 section's two videos, not the whole unit.
        assertEquals(2, related.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, MusicListActivityTest.row(related, 0).findViewById(R.id.tvVideoPlayTips).getVisibility());
        assertEquals(View.INVISIBLE, MusicListActivityTest.row(related, 1).findViewById(R.id.tvVideoPlayTips).getVisibility());
        // History reaches the server in the background, so the test polls until item 2011, the
        // first video, is listed.
        TestSupport.waitFor(() -> listed("getHistory", "2011"));

        // Both requests are made at once; waiting for both selected states covers both answers
        // before the server is checked.
        play.findViewById(R.id.tvVideoThumbs).performClick();
        play.findViewById(R.id.tvVideoCollection).performClick();
        TestSupport.waitFor(() -> play.findViewById(R.id.tvVideoThumbs).isSelected()
                && play.findViewById(R.id.tvVideoCollection).isSelected());
        // atServer posts as this member, so "1" here is this member's own thumb.
        assertEquals("1", atServer("2011").get("is_thumbs").getAsString());
        assertTrue(listed("getCollection", "2011"));

        // At the end the next video is offered; playing it now moves the list's mark.
        finishVideo();
        // The end of the video shows the offer panel naming the next title instead of starting it.
        assertEquals(View.VISIBLE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertEquals("Father and Mother", text(root, R.id.tvVideoJJName));
        // Accepting the offer hides the panel and starts the next video at once.
        play.findViewById(R.id.paJJPlayNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertTrue(video.isPlaying());
        assertEquals("Father and Mother", text(root, R.id.tvVideoPlayName));
        assertEquals(View.VISIBLE, MusicListActivityTest.row(related, 1).findViewById(R.id.tvVideoPlayTips).getVisibility());
        // The second video, 2012, is recorded in the history just as the first one was.
        TestSupport.waitFor(() -> listed("getHistory", "2012"));
    }

    @Test
    public void headerTapOpensNothingAndAnotherUnitReloadsTheGrid() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class,
                BookDetailActivityTest.openUnit(R.id.ivUnitOne)).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoList);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        // Row 3 is the 跟唱 header, so tapping it must start no activity.
        MusicListActivityTest.row(grid, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());

        // tvBarSubmit shows the unit picker overlay rlUnitBg; choosing its row 1 hides the overlay
        // and changes the bar title.
        list.findViewById(R.id.tvBarSubmit).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlUnitBg).getVisibility());
        MusicListActivityTest.row((RecyclerView) list.findViewById(R.id.rvUnitList), 1).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rlUnitBg).getVisibility());
        assertEquals("Unit 2 Animals", text(list.getWindow().getDecorView(), R.id.tvBarTitle));
        // Unit 2: "动画" with one video, then "跟唱" with two.
        TestSupport.waitFor(() -> "At the Zoo".equals(text(MusicListActivityTest.row(grid, 1), R.id.tvVideoItemNmae)));
        // Unit 2 also has five rows, but the second header is at index 2: header, one video,
        // header, two videos.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("跟唱", text(MusicListActivityTest.row(grid, 2), R.id.tvVideoHeadName));
    }

    @Test
    public void declineThenLoopReplaysAfterTheCountdownFullScreenGoesOnAtOnceAndTheLastVideoStops() throws Exception {
        // The first section of unit 201. The test changes these items in memory to steer the
        // player.
        List<MediaItem> items = sections("201").get(0);
        // A flag left out reads as no loop; the next video's own flag plays no part.
        items.get(0).setIs_loop(null);
        // "0" is the value the server stores when the loop toggle is on. The end of video 0 below
        // still offers video 1, so the next item's flag is not read.
        items.get(1).setIs_loop("0");
        VideoPlayActivity play = player(items, 0);
        View root = play.getWindow().getDecorView();
        IjkVideoView video = play.findViewById(R.id.ijkPlayView);
        View loop = play.findViewById(R.id.tvVideoisLoop);
        assertFalse(loop.isSelected());
        // Declining the next video keeps the buttons on the one shown.
        finishVideo();
        // The offer names video 1, so neither flag made video 0 repeat.
        assertEquals("Father and Mother", text(root, R.id.tvVideoJJName));
        // Declining closes the panel without playing anything.
        play.findViewById(R.id.tvCancleJJPlay).performClick();
        // Item 1 now carries "1", the value stored when the toggle is off, so the repeat below can
        // only come from video 0's toggle.
        items.get(1).setIs_loop("1");
        assertEquals(View.GONE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertFalse(video.isPlaying());
        // The test waits until the toggle shows as selected, then checks that the server now
        // stores "0" for item 2011.
        loop.performClick();
        TestSupport.waitFor(loop::isSelected);
        assertEquals("0", atServer("2011").get("is_loop").getAsString());
        // Tapping related row 0 plays video 0 again, since declining left the player stopped.
        MusicListActivityTest.row((RecyclerView) play.findViewById(R.id.rvReleveantVideoList), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());

        // Looping: the same video is offered again and starts when the countdown ends.
        finishVideo();
        // With the loop on, the offer names the same video.
        assertEquals(View.VISIBLE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertEquals("My Family", text(root, R.id.tvVideoJJName));
        // No tap is made here, and the panel closes by itself when the countdown ends; waitFor
        // polls for that for up to 15 s.
        TestSupport.waitFor(() -> play.findViewById(R.id.llJJPlayInfo).getVisibility() == View.GONE);
        // Runs any work posted at the end of the countdown before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        assertEquals("My Family", text(root, R.id.tvVideoPlayName));

        // Switching the loop off again makes the server store "1", so the loop is off for the rest
        // of the test.
        loop.performClick();
        TestSupport.waitFor(() -> !loop.isSelected());
        assertEquals("1", atServer("2011").get("is_loop").getAsString());
        // In full screen the next video starts at once; after the last one nothing follows.
        video.startFullScreen();
        // In full screen the end of video 0 starts video 1 without showing the offer panel.
        finishVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertTrue(video.isPlaying());
        assertEquals("Father and Mother", text(root, R.id.tvVideoPlayName));
        // Video 1 is the last item in the list, so when it ends the player stops on it and offers
        // nothing.
        finishVideo();
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, play.findViewById(R.id.llJJPlayInfo).getVisibility());
        assertEquals("Father and Mother", text(root, R.id.tvVideoPlayName));
    }

    @Test
    public void aFailedDownloadOfAnotherVideoLeavesTheShownOneAsItIs() throws Exception {
        // Only the first section is used, so related rows 0 and 1 are videos 0 and 1.
        List<MediaItem> items = sections("201").get(0);
        VideoPlayActivity play = player(items, 0);
        // The first video's download was started here, then the second, downloaded, was chosen.
        Handler handler = ReflectionHelpers.getField(play, "handler");
        // Gives the download manager the player's private handler, read by reflection, so messages
        // sent to that handler reach the screen under test.
        DownloadManager.getInstance(play).setHandler(handler);
        // Choosing row 1 makes video 1 the shown video.
        MusicListActivityTest.row((RecyclerView) play.findViewById(R.id.rvReleveantVideoList), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaItem shown = items.get(1);
        // The state value and a one-byte file set up video 1 as the downloaded video. The file
        // sits under the mp4 cache path and is named after the URL with its slashes removed.
        shown.setDOWNLOAD_STATE(3);
        File file = new File(CacheUtils.mediaPath(play) + "/mp4", shown.getItem_url().replace("/", ""));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        // Sends a message with what 0 and video 0's URL, for the other download. The asserts
        // expect video 1's state and file to stay as they were.
        handler.sendMessage(handler.obtainMessage(0, items.get(0).getItem_url()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shown.getDOWNLOAD_STATE());
        assertTrue(file.exists());
    }
}
