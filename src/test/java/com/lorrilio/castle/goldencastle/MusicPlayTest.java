package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilio.castle.goldencastle.activity.BookDetailActivity;
import com.lorrilio.castle.goldencastle.activity.MusicListActivity;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J14: play music through the bound PlayService, from the list, the player and the mini bar. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /** Ten hours: screen animations move the test clock on, no track should end on its own here. */
    private static final int LONG = 36000000;

    private ServiceController<PlayService> controller;
    private PlayService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        BookDetailActivityTest.memberWithBook("GC-MUSIC-0001");
        controller = PlayServiceTest.bindablePlayService();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The member's item of unit 101 as the server has it now. */
    private static JsonObject atServer(String itemId) throws Exception {
        for (JsonElement e : BookDetailActivityTest.postAsMember("getMediaUnit", "class_id", "11", "unit_id", "101",
                "item_language", "").getAsJsonObject("result").getAsJsonArray("list")) {
            if (itemId.equals(e.getAsJsonObject().get("item_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inHistory(String itemId) throws Exception {
        for (JsonElement e : BookDetailActivityTest.postAsMember("getHistory", "class_mode", "0").getAsJsonArray("result")) {
            if (itemId.equals(e.getAsJsonObject().get("item_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listRowPlaysThroughTheBoundServiceAndTheMiniBarFollowsOnOtherScreens() throws Exception {
        PlayServiceTest.unitItems("101", LONG);
        myApplication.application.BindService();
        PlayServiceTest.idle();
        assertSame(service, AppCache.getPlayService());
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                BookDetailActivityTest.openUnit(R.id.ivUnitOne)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvMusicList);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        MusicListActivityTest.row(rows, 1).performClick();
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), toPlayer.getComponent().getClassName());

        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, toPlayer).setup().get();
        PlayServiceTest.idle();
        assertTrue(service.isPlaying());
        assertEquals("Good Morning", text(player.getWindow().getDecorView(), R.id.tvMusicPlayName));
        // The prepared track is recorded in the member's history at the server.
        PlayServiceTest.idle();
        TestSupport.waitFor(() -> inHistory("1012"));

        // Another screen shows the mini bar of what plays; its button pauses and resumes.
        BookDetailActivity other = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        View bar = other.findViewById(R.id.llMusicPlayContrall);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Good Morning", text(bar, R.id.tvMusicControllMusicName));
        other.findViewById(R.id.ivPlayControllBtn).performClick();
        PlayServiceTest.idle();
        assertFalse(service.isPlaying());
        assertEquals(R.mipmap.musiccontrallplaybtn, icon(bar, R.id.ivPlayControllBtn));
        other.findViewById(R.id.ivPlayControllBtn).performClick();
        assertTrue(service.isPlaying());
    }

    @Test
    public void playerControlsPauseSeekStepModeThumbsCollectAndQueue() throws Exception {
        List<MediaItem> items = PlayServiceTest.unitItems("101", LONG);
        AppCache.setPlayService(service);
        service.setMusicList(items, 1);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        PlayServiceTest.idle();
        View screen = player.getWindow().getDecorView();
        assertEquals(R.mipmap.ico_musicplaypause, icon(screen, R.id.ivPlaying_playOrPause));

        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        PlayServiceTest.idle();
        assertFalse(PlayServiceTest.player(service).isPlaying());
        assertEquals(R.mipmap.ico_musicplayplay, icon(screen, R.id.ivPlaying_playOrPause));
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        assertTrue(PlayServiceTest.player(service).isPlaying());

        // Seek while paused (the position then stays where it was put), then play on.
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        SeekBar seekBar = player.findViewById(R.id.musicSeekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        PlayServiceTest.idle();
        assertEquals(30000, PlayServiceTest.player(service).getCurrentPosition());
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();

        player.findViewById(R.id.ivPlaying_next).performClick();
        PlayServiceTest.idle();
        assertEquals("Hello 你好", text(screen, R.id.tvMusicPlayName));
        player.findViewById(R.id.ivPlaying_pre).performClick();
        PlayServiceTest.idle();
        assertEquals("Good Morning", text(screen, R.id.tvMusicPlayName));

        player.findViewById(R.id.ivPlaying_mode).performClick();
        assertEquals(Consts.playmode_orderOne, service.getMusicPlayTyple());
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.ivPlayingzan).performClick();
        TestSupport.waitFor(() -> icon(screen, R.id.ivPlayingzan) == R.mipmap.ico_playzaned);
        player.findViewById(R.id.ivPlayingCollection).performClick();
        TestSupport.waitFor(() -> icon(screen, R.id.ivPlayingCollection) == R.mipmap.ico_ucollectioned);
        assertEquals("1", atServer("1012").get("is_thumbs").getAsString());
        assertEquals("1", atServer("1012").get("is_collection").getAsString());

        // Queue panel: removing the row before the playing one keeps the same track playing.
        player.findViewById(R.id.ivPlaying_menu).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rlMusicContrallList).getVisibility());
        assertEquals("（共3首）", text(screen, R.id.tvMuiscListNumber));
        RecyclerView queue = player.findViewById(R.id.rvMusicPlayControll);
        MusicListActivityTest.row(queue, 0).findViewById(R.id.ivDeleteMusicListItem).performClick();
        assertEquals("（共2首）", text(screen, R.id.tvMuiscListNumber));
        assertEquals(0, service.getMediaPosition());
        assertEquals("1012", service.getMediaItem().getItem_id());
        MusicListActivityTest.row(queue, 1).performClick();
        PlayServiceTest.idle();
        assertEquals("Hello 你好", text(screen, R.id.tvMusicPlayName));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOutAndNoTimerLeavesItPlaying() throws Exception {
        List<MediaItem> items = PlayServiceTest.unitItems("101", LONG);
        AppCache.setPlayService(service);
        service.setMusicList(items, 0);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        PlayServiceTest.idle();
        View screen = player.getWindow().getDecorView();
        RecyclerView timers = player.findViewById(R.id.rvTimer);

        player.findViewById(R.id.ivPlayingTime).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llTmerContrall).getVisibility());
        MusicListActivityTest.row(timers, 1).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.llTmerContrall).getVisibility());
        assertEquals(R.mipmap.ico_playtimeed, icon(screen, R.id.ivPlayingTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("15", service.getTimeInfo().getTime());
        assertFalse(service.getTimeInfo().getUrplusTime().isEmpty());

        // "No timer" cancels it: playback goes on past the quarter hour.
        player.findViewById(R.id.ivPlayingTime).performClick();
        MusicListActivityTest.row(timers, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(PlayServiceTest.player(service).isPlaying());
        assertEquals(R.mipmap.ico_playtime, icon(screen, R.id.ivPlayingTime));

        // 15 minutes: when they run out playback stops and the timer is back to none.
        player.findViewById(R.id.ivPlayingTime).performClick();
        MusicListActivityTest.row(timers, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(PlayServiceTest.player(service).isPlaying());
        assertTrue(service.getTimeData().get(0).isChoiced());
        assertEquals("", service.getTimeInfo().getUrplusTime());
        assertEquals(R.mipmap.ico_playtime, icon(screen, R.id.ivPlayingTime));
        assertEquals(R.mipmap.ico_musicplayplay, icon(screen, R.id.ivPlaying_playOrPause));
    }

    @Test
    public void playButtonWithoutTheServiceOnlyShowsAnError() {
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        assertEquals("播放出错，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());
    }
}
