/*
 * Robolectric tests that reach CollectBrowseActivity through MineActivity's collection or history
 * row. The server's collections and history are set up first through postAsMember. Each test runs
 * with a fresh server, a new member and a PlayService controller, which is destroyed afterwards.
 * The screen keeps one fragment per tab in flContainer, and the video fragment's view is added
 * only once its tab is opened. The helpers find each tab's list, read texts and list the item ids
 * the server still holds, so a deletion is checked both in the app and at the server.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorrilio.castle.goldencastle.activity.MineActivity;
import com.lorrilio.castle.goldencastle.activity.VideoPlayActivity;
import com.lorrilio.castle.goldencastle.activity.cbactivity.CollectBrowseActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Collections and history from MineActivity's rows, by music / video tab; edit, select, delete, play. */
@RunWith(RobolectricTestRunner.class)
public class CollectBrowseActivityTest {

    private ServiceController<PlayService> service;

    @Before
    public void setUp() throws Exception {
        // The server is started before the member is made against it.
        TestSupport.server();
        TestSupport.newMember();
        // Screens that bind PlayService during a test connect to this controller's service;
        // tearDown destroys it so none outlives the test.
        service = PlayServiceTest.bindablePlayService();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Opens MineActivity and taps its collection or history row. */
    private static CollectBrowseActivity open(int row) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(row).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(CollectBrowseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CollectBrowseActivity.class, intent).setup().get();
    }

    /** The list of the tab's fragment: the music tab is the container's first child, the video tab the second. */
    private static RecyclerView tab(CollectBrowseActivity activity, int index) {
        // The video page is added after the music page, so index 1 exists only after the video tab
        // has been opened.
        return ((FrameLayout) activity.findViewById(R.id.flContainer)).getChildAt(index).findViewById(R.id.rvMeidaList);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> atServer(String endpoint, String mode) throws Exception {
        List<String> ids = new ArrayList<>();
        // class_mode picks the tab at the server. In these tests 0 holds music item 1011, and 1
        // holds videos 2011, 2012 and 2013.
        for (JsonElement e : BookDetailActivityTest.postAsMember(endpoint, "class_mode", mode).getAsJsonArray("result")) {
            ids.add(e.getAsJsonObject().get("item_id").getAsString());
        }
        return ids;
    }

    @Test
    public void collectionsByTabThenEditSelectAllAndDeleteAtTheServer() throws Exception {
        // One music item and two videos are collected, so the music tab shows one row and the
        // video tab two.
        for (String id : new String[]{"1011", "2011", "2012"}) {
            BookDetailActivityTest.postAsMember("collection", "item_id", id);
        }
        CollectBrowseActivity cb = open(R.id.tvMineCollection);
        View root = cb.getWindow().getDecorView();
        assertEquals(cb.getString(R.string.collectionname), text(root, R.id.tvBarTitle));
        RecyclerView music = tab(cb, 0);
        TestSupport.waitFor(() -> music.getAdapter() != null && music.getAdapter().getItemCount() == 1);
        assertEquals("Hello Song", text(MusicListActivityTest.row(music, 0), R.id.tvcbListItemName));

        cb.findViewById(R.id.tvCBVideoBtn).performClick();
        // The video page is made on the first tap, so the wait is for a second child whose adapter
        // holds both rows.
        TestSupport.waitFor(() -> ((FrameLayout) cb.findViewById(R.id.flContainer)).getChildCount() == 2
                && tab(cb, 1).getAdapter() != null && tab(cb, 1).getAdapter().getItemCount() == 2);
        RecyclerView video = tab(cb, 1);
        // Switching to the video tab hides the music page rather than removing it.
        assertEquals(View.GONE, ((View) music.getParent()).getVisibility());
        // Newest first.
        assertEquals("Father and Mother", text(MusicListActivityTest.row(video, 0), R.id.tvcbVListItemName));

        cb.findViewById(R.id.tvBarSubmit).performClick();
        assertEquals(View.VISIBLE, cb.findViewById(R.id.llEditMenu).getVisibility());
        View confirm = cb.findViewById(R.id.tvCBConfim);
        CheckBox all = cb.findViewById(R.id.rbChooseAll);
        // Confirm starts disabled and stays enabled only while a row is checked. Checking and
        // unchecking the same row turns it off again, and checking a single row does not tick
        // select-all.
        assertFalse(confirm.isEnabled());
        // Tabs stay put while editing.
        cb.findViewById(R.id.tvCBMusicBtn).performClick();
        assertTrue(cb.findViewById(R.id.tvCBVideoBtn).isSelected());
        MusicListActivityTest.row(video, 0).findViewById(R.id.cbcbVItemCheckbox).performClick();
        assertTrue(confirm.isEnabled());
        assertFalse(all.isChecked());
        MusicListActivityTest.row(video, 0).findViewById(R.id.cbcbVItemCheckbox).performClick();
        assertFalse(confirm.isEnabled());
        // Select-all checks every row, including the second one, and enables confirm.
        all.performClick();
        assertTrue(confirm.isEnabled());
        assertTrue(((CheckBox) MusicListActivityTest.row(video, 1).findViewById(R.id.cbcbVItemCheckbox)).isChecked());
        confirm.performClick();
        // After the delete, the edit menu closes and the emptied list is hidden behind the no-data
        // tip.
        TestSupport.waitFor(() -> cb.findViewById(R.id.llEditMenu).getVisibility() == View.GONE
                && video.getVisibility() == View.GONE);
        assertEquals(cb.getString(R.string.nocollectiondata),
                text((View) video.getParent(), R.id.tvNoDataTips));
        // The server lost both collected videos but still holds the music collection.
        assertTrue(atServer("getCollection", "1").isEmpty());
        assertEquals(1, atServer("getCollection", "0").size());
    }

    @Test
    public void historyWithAnEmptyTabPlaysAVideoEntryAndDeletesOne() throws Exception {
        // History holds 2011 and then 2013, and 2013 is also collected, so the test can show that
        // deleting from history leaves collections alone.
        BookDetailActivityTest.postAsMember("history", "item_id", "2011");
        BookDetailActivityTest.postAsMember("history", "item_id", "2013");
        BookDetailActivityTest.postAsMember("collection", "item_id", "2013");
        CollectBrowseActivity cb = open(R.id.tvMineBrowse);
        View root = cb.getWindow().getDecorView();
        assertEquals(cb.getString(R.string.browsename), text(root, R.id.tvBarTitle));
        // In history mode, the confirm button shows the history delete label instead of the
        // collection one.
        assertEquals(cb.getString(R.string.canclebrowse), text(root, R.id.tvCBConfim));
        // No music in the history: the tip shows, and Edit has nothing to work on.
        View musicPage = ((FrameLayout) cb.findViewById(R.id.flContainer)).getChildAt(0);
        TestSupport.waitFor(() -> musicPage.findViewById(R.id.llNoDataContainer).getVisibility() == View.VISIBLE);
        assertEquals(cb.getString(R.string.nobrowerdata), text(musicPage, R.id.tvNoDataTips));
        // With the current tab empty, Edit neither opens the menu nor changes its label.
        cb.findViewById(R.id.tvBarSubmit).performClick();
        assertEquals(View.GONE, cb.findViewById(R.id.llEditMenu).getVisibility());
        assertEquals(cb.getString(R.string.edit), text(root, R.id.tvBarSubmit));

        cb.findViewById(R.id.tvCBVideoBtn).performClick();
        TestSupport.waitFor(() -> ((FrameLayout) cb.findViewById(R.id.flContainer)).getChildCount() == 2
                && tab(cb, 1).getAdapter() != null && tab(cb, 1).getAdapter().getItemCount() == 2);
        RecyclerView video = tab(cb, 1);
        // Newest first, so row 1 is 2011, the earlier entry; the player gets the whole list and
        // the tapped position.
        MusicListActivityTest.row(video, 1).performClick();
        Intent toPlayer = shadowOf(cb).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals(1, toPlayer.getIntExtra("VideoPlayDataPosition", -1));
        @SuppressWarnings("unchecked")
        List<MediaItem> items = (List<MediaItem>) toPlayer.getSerializableExtra("VideoPlayData");
        assertEquals("2011", items.get(1).getItem_id());

        // Deleting a collected entry from the history leaves it collected, in the app and at the server.
        MediaItem collected = items.get(0);
        // Row 0 is 2013. It leaves the history, while the MediaItem sent earlier still reads
        // is_collection "1" and the server still lists 2013 among the collections.
        cb.findViewById(R.id.tvBarSubmit).performClick();
        MusicListActivityTest.row(video, 0).findViewById(R.id.cbcbVItemCheckbox).performClick();
        cb.findViewById(R.id.tvCBConfim).performClick();
        TestSupport.waitFor(() -> video.getAdapter().getItemCount() == 1);
        assertEquals("My Family", text(MusicListActivityTest.row(video, 0), R.id.tvcbVListItemName));
        assertEquals(java.util.Collections.singletonList("2011"), atServer("getHistory", "1"));
        assertEquals("1", collected.getIs_collection());
        assertEquals(java.util.Collections.singletonList("2013"), atServer("getCollection", "1"));
    }

    /** Destroys the view of the fragment in the container and makes it again, the fragment kept. */
    static void remakeListView(Activity activity, int container) {
        // detach destroys the fragment's view and attach builds a new one. commitNow runs each
        // step at once, so the caller can read the new view right away.
        Fragment fragment = activity.getFragmentManager().findFragmentById(container);
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    @Test
    public void aRecreatedScreenHasOneMusicTabARemadeListIsFilledAndAClosedScreenIsLetGo() throws Exception {
        BookDetailActivityTest.postAsMember("collection", "item_id", "1011");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.tvMineCollection).performClick();
        ActivityController<CollectBrowseActivity> controller =
                Robolectric.buildActivity(CollectBrowseActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        CollectBrowseActivity first = controller.get();
        // recreate destroys the first instance and builds a new one from its saved state.
        controller.recreate();
        CollectBrowseActivity cb = controller.get();
        // The application's oList is read by reflection; the first instance must have been dropped
        // from it when it was destroyed.
        List<?> open = ReflectionHelpers.getField(cb.getApplication(), "oList");
        assertFalse(open.contains(first));
        // After recreation the container holds a single child, not a restored music page plus a
        // new one.
        assertEquals(1, ((FrameLayout) cb.findViewById(R.id.flContainer)).getChildCount());
        // A remade view must be filled again, and the wait shows its list gets the one collected
        // item.
        remakeListView(cb, R.id.flContainer);
        RecyclerView music = tab(cb, 0);
        TestSupport.waitFor(() -> music.getAdapter() != null && music.getAdapter().getItemCount() == 1);

        cb.finish();
        // finish alone does not run the lifecycle here, so the controller drives pause, stop and
        // destroy before oList is checked.
        controller.pause().stop().destroy();
        assertFalse(open.contains(cb));
    }
}
