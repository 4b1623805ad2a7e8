package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J14 rules: play modes and next/previous, the notification and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    private ServiceController<PlayService> controller;
    private PlayService service;

    /**
     * A PlayService created by Robolectric that the app's bindService (myApplication.BindService)
     * is connected to, as the system would do; AppCache starts empty.
     */
    static ServiceController<PlayService> bindablePlayService() {
        freshProcessSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayService.class);
        ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                controller.get().onBind(intent));
        AppCache.setPlayService(null);
        return controller;
    }

    /**
     * Static state a process keeps would outlive this test's application: the LocalBroadcastManager
     * (with the receivers of earlier tests' screens), SqliteManager (with a database Robolectric has
     * closed since) and ButterKnife's click debouncing (off until a main-looper task an earlier test
     * left unrun). Start from new, as a new process does.
     */
    static void freshProcessSingletons() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SqliteManager.class, "manager", null);
        ReflectionHelpers.setStaticField(SqliteManager.class, "helper", null);
    }

    /** The items of a unit of book 1 as the current member gets them, their media known to the player. */
    static List<MediaItem> unitItems(String unitId, int durationMs) throws Exception {
        List<MediaItem> items = new Gson().fromJson(BookDetailActivityTest.postAsMember("getMediaUnit",
                "class_id", "11", "unit_id", unitId, "item_language", "").getAsJsonObject("result").get("list"),
                new TypeToken<List<MediaItem>>() { }.getType());
        for (MediaItem item : items) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getItem_url()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return items;
    }

    static MediaPlayer player(PlayService service) {
        return ReflectionHelpers.getField(service, "mPlayer");
    }

    static void idle() {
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
        controller.destroy();
    }

    private void assertPlayingAt(List<MediaItem> items, int position) {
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
        String single = CommonUtils.getChangePlayMode(Consts.playmode_order, context);
        assertEquals(Consts.playmode_orderOne, single);
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        String random = CommonUtils.getChangePlayMode(single, context);
        assertEquals(Consts.playmode_random, random);
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        assertEquals(Consts.playmode_order, CommonUtils.getChangePlayMode(random, context));
        assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());

        List<MediaItem> items = unitItems("101", 1000);
        // Order (the start mode): next wraps from the last to the first, previous back; an ending
        // track goes on to the next.
        assertEquals(Consts.playmode_order, service.getMusicPlayTyple());
        service.setMusicList(items, 2);
        assertPlayingAt(items, 2);
        service.nextPlay();
        assertPlayingAt(items, 0);
        service.prePlay();
        assertPlayingAt(items, 2);
        service.prePlay();
        assertPlayingAt(items, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlayingAt(items, 2);

        // Single: an ending track plays again; next and previous still step.
        service.setMusicPlayTyple(single);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlayingAt(items, 2);
        assertEquals(0, player(service).getCurrentPosition());
        service.nextPlay();
        assertPlayingAt(items, 0);
        service.prePlay();
        assertPlayingAt(items, 2);

        // Random: any item of three or more; with fewer than three it steps like order.
        service.setMusicPlayTyple(random);
        service.nextPlay();
        idle();
        assertTrue(service.getMediaPosition() >= 0 && service.getMediaPosition() < 3);
        assertPlayingAt(items, service.getMediaPosition());
        List<MediaItem> two = new ArrayList<>(items.subList(0, 2));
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
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(121);
        assertNotNull(notification);
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MusicPlayActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        button(context, 0, "NOTIFICATION_MUSIC_NEXT").send();
        assertPlayingAt(items, 1);
        button(context, 2, "NOTIFICATION_MUSIC_PRE").send();
        assertPlayingAt(items, 0);
        button(context, 1, "NOTIFICATION_MUSIC_PLAYORPAUSE").send();
        idle();
        assertFalse(service.isPlaying());
        assertFalse(player(service).isPlaying());
        button(context, 1, "NOTIFICATION_MUSIC_PLAYORPAUSE").send();
        assertPlayingAt(items, 0);
    }

    /** The button's PendingIntent the service made (FLAG_NO_CREATE finds it, or gives null). */
    private static PendingIntent button(Context context, int requestCode, String action) {
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, new Intent(action), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, pi);
        return pi;
    }
}
