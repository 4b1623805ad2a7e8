/*
 * Tests the music PlayService under Robolectric against the test server, driving it through the
 * list screen, the player screen, the mini bar, notification PendingIntents and direct service
 * calls. Each test loads the unit 101 items from the server and registers every item URL with
 * ShadowMediaPlayer at a chosen duration, so prepare and completion follow the fake clock. Shared
 * state lives in AppCache, which setUp leaves without a service until a test or the app's own
 * binding sets one, and in the service's private mPlayer, which is read by reflection.
 * Preparation, completion and timers run as main-looper messages, so tests call idle() after an
 * action and idleFor() to let a track end or a timer run out. tearDown destroys the service after
 * every test.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrilio.castle.goldencastle.activity.BookDetailActivity;
import com.lorrilio.castle.goldencastle.activity.MusicListActivity;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Play music through the bound PlayService: list, player, mini bar, notification; its rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /** Ten hours: screen animations move the test clock on, no track should end on its own here. */
    private static final int LONG = 36000000;

    /**
     * Owns the service's lifecycle, so tearDown can destroy it; service is the instance this
     * controller created.
     */
    private ServiceController<PlayService> controller;
    private PlayService service;

    /** A PlayService Robolectric created, which the app's bindService connects to; AppCache empty. */
    static ServiceController<PlayService> bindablePlayService() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayService.class);
        // create() runs only onCreate; the service is never started, only bound.
        ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class, intent).create();
        // Registering the binder from onBind under the PlayService component makes a bindService
        // for it in the app connect to this same instance, so the app's screens and the test share
        // one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                controller.get().onBind(intent));
        // With AppCache emptied, screens see no service until a test sets it or the app binds,
        // which the no-service test depends on.
        AppCache.setPlayService(null);
        return controller;
    }

    /** Unit items of book 1 from the server, their media registered with the player. */
    static List<MediaItem> unitItems(String unitId, int durationMs) throws Exception {
        // The JSON "result.list" array is parsed with a TypeToken because the element type of a
        // generic List is erased at runtime.
        List<MediaItem> items = new Gson().fromJson(BookDetailActivityTest.postAsMember("getMediaUnit",
                "class_id", "11", "unit_id", unitId, "item_language", "").getAsJsonObject("result").get("list"),
                new TypeToken<List<MediaItem>>() { }.getType());
        for (MediaItem item : items) {
            // MediaInfo takes a duration and a preparation delay of 0, so prepare finishes on the
            // next idle; a 1000 ms duration lets a track end after idleFor(1000 ms).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getItem_url()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return items;
    }

    static MediaPlayer player(PlayService service) {
        // The private field is read directly so tests can check the MediaPlayer's own state apart
        // from service.isPlaying().
        return ReflectionHelpers.getField(service, "mPlayer");
    }

    static void idle() {
        // Runs every message already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        BookDetailActivityTest.memberWithBook("GC-MUSIC-0001");
        controller = bindablePlayService();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // Destroys the service so the next test builds a new one.
        controller.destroy();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Compares the mipmap id the drawable was created from, not pixels, so assertions can name
        // R.mipmap resources.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String flagAtServer(String itemId, String flag) throws Exception {
        // Returns one flag of the item as the server now holds it, as a string; "1" marks it set.
        return BookDetailActivityTest.itemAtServer("getMediaUnit", itemId, "class_id", "11", "unit_id", "101",
                "item_language", "").get(flag).getAsString();
    }

    @Test
    public void listRowPlaysThroughTheBoundServiceAndTheMiniBarFollowsOnOtherScreens() throws Exception {
        unitItems("101", LONG);
        // The application binds for itself; idle() delivers the connection before the list opens.
        myApplication.application.BindService();
        idle();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                BookDetailActivityTest.openUnit(R.id.ivUnitOne)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvMusicList);
        // The rows load asynchronously, so the test waits for all three before clicking row 1.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        MusicListActivityTest.row(rows, 1).performClick();
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), toPlayer.getComponent().getClassName());

        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, toPlayer).setup().get();
        // Idle lets the chosen track prepare and start before the title is checked.
        idle();
        assertTrue(service.isPlaying());
        assertEquals("Good Morning", text(player.getWindow().getDecorView(), R.id.tvMusicPlayName));
        // The prepared track is recorded in the member's history at the server.
        TestSupport.waitFor(() -> BookDetailActivityTest.itemAtServer("getHistory", "1012", "class_mode", "0") != null);

        // Another screen shows the mini bar of what plays; its button pauses and resumes.
        BookDetailActivity other = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        // The mini bar on an unrelated screen reflects the same bound service.
        View bar = other.findViewById(R.id.llMusicPlayContrall);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Good Morning", text(bar, R.id.tvMusicControllMusicName));
        other.findViewById(R.id.ivPlayControllBtn).performClick();
        idle();
        assertFalse(service.isPlaying());
        assertEquals(R.mipmap.musiccontrallplaybtn, icon(bar, R.id.ivPlayControllBtn));
        // No idle is needed here: the track is already prepared, so resuming starts it at once.
        other.findViewById(R.id.ivPlayControllBtn).performClick();
        assertTrue(service.isPlaying());
    }

    @Test
    public void playerControlsPauseSeekStepModeThumbsCollectAndQueue() throws Exception {
        List<MediaItem> items = unitItems("101", LONG);
        // Sets the service directly instead of binding; position 1 starts the second item, "Good
        // Morning".
        AppCache.setPlayService(service);
        service.setMusicList(items, 1);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        idle();
        View screen = player.getWindow().getDecorView();

        // Pause, seek while paused (the position stays where it was put), play on.
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        SeekBar seekBar = player.findViewById(R.id.musicSeekBar);
        // The listener is called with fromUser true and 30000 ms while paused, so the position
        // must stay at 30000 rather than be moved by playback.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        idle();
        assertFalse(player(service).isPlaying());
        assertEquals(R.mipmap.ico_musicplayplay, icon(screen, R.id.ivPlaying_playOrPause));
        assertEquals(30000, player(service).getCurrentPosition());
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        assertTrue(player(service).isPlaying());

        // The track has a lyric picture: the link shows it in place of the disc.
        player.findViewById(R.id.tvClickSeeLrc).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rlMusicLrc).getVisibility());

        // Next from index 1 goes to index 2; previous returns to index 1.
        player.findViewById(R.id.ivPlaying_next).performClick();
        idle();
        assertEquals("Hello 你好", text(screen, R.id.tvMusicPlayName));
        player.findViewById(R.id.ivPlaying_pre).performClick();
        idle();
        assertEquals("Good Morning", text(screen, R.id.tvMusicPlayName));

        player.findViewById(R.id.ivPlaying_mode).performClick();
        // The start mode is order, so one click moves to single repeat.
        assertEquals(Consts.playmode_orderOne, service.getMusicPlayTyple());
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.ivPlayingzan).performClick();
        // Thumbs and collect are sent to the server asynchronously; the icons change once
        // answered, and the flags are then checked at the server for item 1012.
        TestSupport.waitFor(() -> icon(screen, R.id.ivPlayingzan) == R.mipmap.ico_playzaned);
        player.findViewById(R.id.ivPlayingCollection).performClick();
        TestSupport.waitFor(() -> icon(screen, R.id.ivPlayingCollection) == R.mipmap.ico_ucollectioned);
        assertEquals("1", flagAtServer("1012", "is_thumbs"));
        assertEquals("1", flagAtServer("1012", "is_collection"));

        // Queue panel: removing the row before the playing one keeps the same track playing.
        player.findViewById(R.id.ivPlaying_menu).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rlMusicContrallList).getVisibility());
        assertEquals("（共3首）", text(screen, R.id.tvMuiscListNumber));
        RecyclerView queue = player.findViewById(R.id.rvMusicPlayControll);
        // Deleting row 0, before the playing row 1, shifts the playing index from 1 to 0 while
        // item 1012 keeps playing.
        MusicListActivityTest.row(queue, 0).findViewById(R.id.ivDeleteMusicListItem).performClick();
        assertEquals("（共2首）", text(screen, R.id.tvMuiscListNumber));
        assertEquals(0, service.getMediaPosition());
        assertEquals("1012", service.getMediaItem().getItem_id());
        // With two rows left, row 1 is the former index 2.
        MusicListActivityTest.row(queue, 1).performClick();
        idle();
        assertEquals("Hello 你好", text(screen, R.id.tvMusicPlayName));
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOutAndNoTimerLeavesItPlaying() throws Exception {
        List<MediaItem> items = unitItems("101", LONG);
        AppCache.setPlayService(service);
        service.setMusicList(items, 0);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        idle();
        // As on a device: a call in a wrong state is an error, and without an error listener the
        // player completes.
        shadowOf(player(service)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        View screen = player.getWindow().getDecorView();
        RecyclerView timers = player.findViewById(R.id.rvTimer);

        player.findViewById(R.id.ivPlayingTime).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llTmerContrall).getVisibility());
        // Row 1 is the 15-minute timer; picking it closes the panel and lights the timer icon.
        MusicListActivityTest.row(timers, 1).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.llTmerContrall).getVisibility());
        assertEquals(R.mipmap.ico_playtimeed, icon(screen, R.id.ivPlayingTime));
        // After one second the remaining-time text has been filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.getTimeInfo().getUrplusTime().isEmpty());

        // "No timer" cancels it: playback goes on past the quarter hour.
        player.findViewById(R.id.ivPlayingTime).performClick();
        MusicListActivityTest.row(timers, 0).performClick();
        // Sixteen minutes pass the 15-minute mark, so playing on shows row 0 cancelled the timer;
        // LONG keeps the track from ending meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(player(service).isPlaying());
        assertEquals(R.mipmap.ico_playtime, icon(screen, R.id.ivPlayingTime));

        // 15 minutes: when they run out playback pauses and the timer is back to none.
        player.findViewById(R.id.ivPlayingTime).performClick();
        MusicListActivityTest.row(timers, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(player(service).isPlaying());
        assertFalse(service.isPlaying());
        // When the timer runs out, row 0 is selected again and the remaining text is cleared.
        assertTrue(service.getTimeData().get(0).isChoiced());
        assertEquals("", service.getTimeInfo().getUrplusTime());
        assertEquals(R.mipmap.ico_playtime, icon(screen, R.id.ivPlayingTime));
        assertEquals(R.mipmap.ico_musicplayplay, icon(screen, R.id.ivPlaying_playOrPause));
        // Play resumes the same song where it paused.
        int pausedAt = player(service).getCurrentPosition();
        player.findViewById(R.id.ivPlaying_playOrPause).performClick();
        idle();
        assertTrue(service.isPlaying());
        assertSame(items.get(0), service.getMediaItem());
        // Resume keeps the same item object and never goes back before the paused position.
        assertTrue(player(service).getCurrentPosition() >= pausedAt);
    }

    @Test
    public void controlsWithoutTheServiceOnlyShowAnError() {
        // setUp left AppCache empty, so this player screen has no service.
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        for (int id : new int[]{R.id.ivPlaying_next, R.id.ivPlaying_pre, R.id.ivPlaying_playOrPause}) {
            // Resetting the toasts makes each assertion belong to the button just clicked.
            ShadowToast.reset();
            player.findViewById(id).performClick();
            assertEquals("播放出错，请重试", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(player.findViewById(R.id.ivPlaying_playOrPause).isEnabled());
        // These controls must not throw without a service; the service itself stays idle because
        // no list was ever set.
        player.findViewById(R.id.ivPlaying_mode).performClick();
        player.findViewById(R.id.ivPlayingzan).performClick();
        player.findViewById(R.id.ivPlayingCollection).performClick();
        SeekBar seek = player.findViewById(R.id.musicSeekBar);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 10, true);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aFailedDownloadOfAnotherTrackLeavesTheShownOneAsItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MediaItem> items = unitItems("101", LONG);
        AppCache.setPlayService(service);
        service.setMusicList(items, 0);
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        // The first track's download was started here, then the player went on to the second,
        // which is downloaded.
        Handler handler = ReflectionHelpers.getField(player, "handler");
        DownloadManager.getInstance(app).setHandler(handler);
        player.findViewById(R.id.ivPlaying_next).performClick();
        idle();
        MediaItem shown = items.get(1);
        // The shown second track is marked with state 3 and given a one-byte file in the mp3
        // folder, named by its URL with slashes removed.
        shown.setDOWNLOAD_STATE(3);
        File file = new File(CacheUtils.mediaPath(app) + "/mp3", shown.getItem_url().replace("/", ""));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        // A message of what 0 carrying the first track's URL must leave the shown track's state
        // and file untouched.
        handler.sendMessage(handler.obtainMessage(0, items.get(0).getItem_url()));
        idle();
        assertEquals(3, shown.getDOWNLOAD_STATE());
        assertTrue(file.exists());
    }

    private void assertPlayingAt(List<MediaItem> items, int position) {
        // Idles first, then checks the index, the item's identity, playback, and that only the
        // item at that position is flagged as playing.
        idle();
        assertEquals(position, service.getMediaPosition());
        assertSame(items.get(position), service.getMediaItem());
        assertTrue(service.isPlaying());
        for (MediaItem item : items) {
            assertEquals(item == items.get(position), item.isPlaying());
        }
    }

    @Test
    public void playModesCycleAndStepNextAndPreviousEachInItsWay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getChangePlayMode cycles order, single, random and back to order, showing a toast for
        // the new mode.
        String single = CommonUtils.getChangePlayMode(Consts.playmode_order, context);
        assertEquals(Consts.playmode_orderOne, single);
        String random = CommonUtils.getChangePlayMode(single, context);
        assertEquals(Consts.playmode_random, random);
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        assertEquals(Consts.playmode_order, CommonUtils.getChangePlayMode(random, context));

        // Order (the start mode): wraps both ways; an ended track goes on to the next.
        List<MediaItem> items = unitItems("101", 1000);
        // Tracks last 1000 ms; start at index 2 of 3, next wraps to 0, previous wraps back to 2,
        // then steps to 1.
        service.setMusicList(items, 2);
        assertPlayingAt(items, 2);
        service.nextPlay();
        assertPlayingAt(items, 0);
        service.prePlay();
        assertPlayingAt(items, 2);
        service.prePlay();
        assertPlayingAt(items, 1);
        // After 1000 ms track 1 ends and order mode moves on to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlayingAt(items, 2);

        // Single: an ended track plays again from its start; next and previous still step.
        service.setMusicPlayTyple(single);
        // In single mode the ended track 2 plays again, so the position is back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlayingAt(items, 2);
        assertEquals(0, player(service).getCurrentPosition());
        service.nextPlay();
        assertPlayingAt(items, 0);
        service.prePlay();
        assertPlayingAt(items, 2);

        // Random: any of three or more; fewer than three step as in order.
        service.setMusicPlayTyple(random);
        service.nextPlay();
        idle();
        // Random may land on any index, so only consistency with the service's own position is
        // checked.
        assertPlayingAt(items, service.getMediaPosition());
        List<MediaItem> two = new ArrayList<>(items.subList(0, 2));
        // With two items random steps as in order: next from 1 goes to 0, previous back to 1.
        service.setMusicList(two, 1);
        service.nextPlay();
        assertPlayingAt(two, 0);
        service.prePlay();
        assertPlayingAt(two, 1);
    }

    @Test
    public void notificationBodyOpensThePlayerAndItsButtonsDriveTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<MediaItem> items = unitItems("101", 60000);
        service.setMusicList(items, 0);
        assertPlayingAt(items, 0);
        // The service posts its notification under id 121; its body opens MusicPlayActivity.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(121);
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MusicPlayActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The buttons' own PendingIntents (FLAG_NO_CREATE finds those the service made).
        PendingIntent playOrPause = PendingIntent.getBroadcast(context, 1, new Intent("NOTIFICATION_MUSIC_PLAYORPAUSE"),
                PendingIntent.FLAG_NO_CREATE);
        // Play/pause pressed while the next track still prepares: it starts once prepared.
        PendingIntent.getBroadcast(context, 0, new Intent("NOTIFICATION_MUSIC_NEXT"), PendingIntent.FLAG_NO_CREATE).send();
        // Sent before idling, while track 1 still prepares; once prepared it must play.
        playOrPause.send();
        assertPlayingAt(items, 1);
        assertTrue(player(service).isPlaying());
        PendingIntent.getBroadcast(context, 2, new Intent("NOTIFICATION_MUSIC_PRE"), PendingIntent.FLAG_NO_CREATE).send();
        assertPlayingAt(items, 0);
        // The first press pauses, the second resumes index 0.
        playOrPause.send();
        idle();
        assertFalse(player(service).isPlaying());
        playOrPause.send();
        assertPlayingAt(items, 0);
    }
}
