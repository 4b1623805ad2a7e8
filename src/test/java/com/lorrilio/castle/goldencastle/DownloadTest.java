/*
 * Drives the app's screens under Robolectric. The first test creates a member and posts the
 * textbook calls with its id and token, then opens the music list. It clicks a row's download icon
 * offline and then online, and checks the file and the stored row. It then reaches
 * DownloadActivity from MineActivity and deletes everything. The other tests store a paused row
 * directly and check the percent label's position and the screen's state after recreation. Each
 * test clears SqliteManager first, so row counts come only from that test.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.castle.goldencastle.activity.MineActivity;
import com.lorrilio.castle.goldencastle.activity.MusicListActivity;
import com.lorrilio.castle.goldencastle.activity.cbactivity.DownloadActivity;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** A music list row's download icon -> the file on disk -> the download screen's music tab -> delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Exact 1080x1920 measure and layout make the RecyclerView create its child views, so
     * getChildAt(0) has a row. It is called again after data changes.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The file as the server replacement serves it. */
    static byte[] served(String url) throws Exception {
        // Reads the whole body in 8192-byte chunks, giving the bytes served now for comparison
        // with the downloaded file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void musicRowDownloadsListsOnDownloadTabAndIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player service the screens bind to, as the system would connect it.
        PlayServiceTest.bindablePlayService();
        // newMember leaves the member_id and token in CommSharedUtil, where the next line reads
        // them for every post.
        TestSupport.newMember();
        CommSharedUtil shared = CommSharedUtil.getInstance(app);
        String id = shared.getString(Consts.member_id), token = shared.getString(Consts.token);
        TestSupport.post("memberLimit", "member_id", id, "token", token, "branch", "GC-MUSIC-0001");
        // Takes the first textbook from the result list and stores it through CacheUtils before
        // the list screen opens.
        JsonObject book = TestSupport.post("getMediaTextbook", "member_id", id, "token", token)
                .getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
        CacheUtils.putMediaBookBean(app, new Gson().fromJson(book, MediaBook.class));
        // The units of textbook "1" become an ArrayList extra for MusicListActivity.
        BookDetailInfo[] units = new Gson().fromJson(TestSupport.post("getTextbookUnit", "member_id", id, "token", token,
                "textbook_id", "1").getAsJsonObject("result").get("list"), BookDetailInfo[].class);
        Intent intent = new Intent(app, MusicListActivity.class)
                .putExtra("MediaListInformation", new ArrayList<>(Arrays.asList(units)));
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        final RecyclerView rows = list.findViewById(R.id.rvMusicList);
        // The list fills after setup, so the test waits for adapter items before laying them out.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layout(rows);
        // This item object is the one the download updates, and the wait below polls its
        // DOWNLOAD_STATE.
        final MediaItem item = (MediaItem) ((BaseQuickAdapter) rows.getAdapter()).getItem(0);
        final SqliteManager sqlite = SqliteManager.getInstance(app);
        // Clearing all rows makes the null lookup offline and the single row on the download tab
        // come from this test.
        sqlite.deleteAll(); // no stored downloads yet

        // Offline: the icon only tells so, nothing is stored.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline case is set up.
        shadowOf(cm).setActiveNetworkInfo(null);
        rows.getChildAt(0).findViewById(R.id.ivDownload).performClick();
        assertEquals(app.getString(R.string.nonenet), ShadowToast.getTextOfLatestToast());
        assertNull(sqlite.getDownloadByUrl(item.getItem_url()));

        // A connected Wi-Fi network lets the second click start the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        rows.getChildAt(0).findViewById(R.id.ivDownload).performClick();
        TestSupport.waitFor(() -> item.getDOWNLOAD_STATE() == 3);
        // The same path rule as the manager test: the mp3 folder plus the URL with its slashes
        // removed.
        File file = new File(CacheUtils.mediaPath(app) + "/mp3/" + item.getItem_url().replace("/", ""));
        assertArrayEquals(served(item.getItem_url()), Files.readAllBytes(file.toPath()));
        assertEquals(3, sqlite.getDownloadByUrl(item.getItem_url()).getDOWNLOAD_STATE());

        // The profile's download row opens the download screen; its music tab lists the item.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The started intent is captured and used to build DownloadActivity, as the system would
        // open it.
        mine.findViewById(R.id.tvMineDownload).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        final RecyclerView dRows = downloads.findViewById(R.id.rvDMeidaList);
        // Exactly one item is expected because the rows were cleared before this download.
        TestSupport.waitFor(() -> dRows.getAdapter() != null && dRows.getAdapter().getItemCount() == 1);
        layout(dRows);
        assertEquals(item.getItem_title(), ((TextView) dRows.getChildAt(0).findViewById(R.id.tvdListItemName)).getText().toString());

        // Edit, choose all, confirm: the row and the file are gone.
        downloads.findViewById(R.id.tvBarSubmit).performClick();
        downloads.findViewById(R.id.rbDChooseAll).performClick();
        downloads.findViewById(R.id.tvDConfim).performClick();
        // The empty placeholder shows after deletion, and then both the row and the file must be
        // gone.
        TestSupport.waitFor(() -> downloads.findViewById(R.id.llNoDataContainer).getVisibility() == View.VISIBLE);
        assertNull(sqlite.getDownloadByUrl(item.getItem_url()));
        assertFalse(file.exists());
    }

    /** Left edge of a row's view in the list, with its translation. */
    private static float x(View view, View list) {
        // getX includes translation, and the loop adds each parent's getX up to the list itself.
        // The list must be an ancestor of view.
        float x = view.getX();
        for (View parent = (View) view.getParent(); parent != list; parent = (View) parent.getParent()) {
            x += parent.getX();
        }
        return x;
    }

    @Test
    public void runningDownloadShowsItsPercentAlongTheBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayServiceTest.bindablePlayService();
        SqliteManager sqlite = SqliteManager.getInstance(app);
        sqlite.deleteAll();
        MediaItem item = new MediaItem();
        // The URL is only a key. The row is stored directly with state 2 and an empty total, so
        // the screen lists one row without any download running.
        item.setItem_url(System.getProperty("goldencastle.api") + "song.mp3");
        item.setClass_mode("0");
        sqlite.updateDownloadData(item, 2, "");
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView dRows = downloads.findViewById(R.id.rvDMeidaList);
        TestSupport.waitFor(() -> dRows.getAdapter() != null && dRows.getAdapter().getItemCount() == 1);
        layout(dRows);

        // A progress message as the download manager sends it to the screen's handler.
        Handler handler = ReflectionHelpers.getField(DownloadManager.getInstance(app), "handler");
        // Same shape as the recorded progress messages: what 1, the URL as obj, and "percent" in
        // the data bundle.
        Message msg = handler.obtainMessage(1, item.getItem_url());
        msg.getData().putLong("percent", 33);
        handler.sendMessage(msg);
        // Delivers the message, then lays out again so the moved label has its new position.
        shadowOf(Looper.getMainLooper()).idle();
        layout(dRows);
        TextView percent = dRows.getChildAt(0).findViewById(R.id.progress_precent);
        View bar = dRows.getChildAt(0).findViewById(R.id.pb_progressbar);
        assertEquals("33%", percent.getText().toString());
        // The label's left edge must sit 33% along the bar, within 1 pixel. For example, a bar at
        // x 40 with width 1000 gives 370.
        assertEquals(x(bar, dRows) + bar.getWidth() * 0.33f, x(percent, dRows), 1);
        // The label's right edge must stay inside the list.
        assertTrue(x(percent, dRows) + percent.getWidth() <= dRows.getWidth());
    }

    @Test
    public void aRecreatedScreenHasOneMusicTabAndARemadeListIsFilled() throws Exception {
        PlayServiceTest.bindablePlayService();
        SqliteManager sqlite = SqliteManager.getInstance(RuntimeEnvironment.getApplication());
        sqlite.deleteAll();
        MediaItem item = new MediaItem();
        item.setItem_url(System.getProperty("goldencastle.api") + "song.mp3");
        item.setClass_mode("0");
        sqlite.updateDownloadData(item, 2, "");
        // After recreate, controller.get() returns the new activity instance.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        controller.recreate();
        DownloadActivity downloads = controller.get();
        // The container must hold exactly one child after recreation, so the music tab is not
        // added twice.
        assertEquals(1, ((FrameLayout) downloads.findViewById(R.id.flDContainer)).getChildCount());
        CollectBrowseActivityTest.remakeListView(downloads, R.id.flDContainer);
        RecyclerView dRows = downloads.findViewById(R.id.rvDMeidaList);
        // After CollectBrowseActivityTest.remakeListView acts on the container, the list must fill
        // again with the one stored row.
        TestSupport.waitFor(() -> dRows.getAdapter() != null && dRows.getAdapter().getItemCount() == 1);
    }
}
