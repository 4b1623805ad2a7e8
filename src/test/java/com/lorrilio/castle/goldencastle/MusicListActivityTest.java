/*
 * Tests MusicListActivity opened from the first unit of a member's GC-MUSIC-0001 book, using the
 * BookDetailActivityTest helpers. The count label is the signal that a list load has finished, so
 * waitForCount is the sync point after every tab or unit change. row forces a layout pass so rows
 * can be tapped and read. The tests cover the three language tabs and the unit picker. They also
 * cover collecting an item and confirming a download after the list was reloaded under it.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.activity.MusicListActivity;
import com.lorrilio.castle.goldencastle.adapter.MusicItemAdapter;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The items of a unit by language tab, another unit, collecting an item. */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Lays the list out and returns the row view at position, as a tap finds it. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 pass makes the list create view holders. Without layout,
        // findViewHolderForAdapterPosition finds none and returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitForCount(MusicListActivity list, int count) throws Exception {
        TextView all = list.findViewById(R.id.tvMusicListAllContent);
        // The label's full-width brackets must match exactly; a count of 3 gives "（共3首）".
        TestSupport.waitFor(() -> ("（共" + count + "首）").equals(all.getText().toString()));
    }

    @Test
    public void unitItemsByLanguageThenAnotherUnitAndCollectAnItem() throws Exception {
        BookDetailActivityTest.memberWithBook("GC-MUSIC-0001");
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                BookDetailActivityTest.openUnit(R.id.ivUnitOne)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvMusicList);
        // The all tab shows three items in unit 1; the English tab below shows two and the double
        // tab one.
        waitForCount(list, 3);
        assertEquals("Unit 1 Hello", ((TextView) list.findViewById(R.id.tvBarTitle)).getText().toString());
        assertEquals("Hello Song", ((TextView) row(rows, 0).findViewById(R.id.tvMusicItemName)).getText().toString());
        list.findViewById(R.id.tvMusicAllEnglish).performClick();
        waitForCount(list, 2);
        assertTrue(list.findViewById(R.id.tvMusicAllEnglish).isSelected());
        list.findViewById(R.id.tvMusicDouble).performClick();
        waitForCount(list, 1);
        // The double tab's single item is 1013, the third of the all list as used in the download
        // test.
        assertEquals("1013", ((MusicItemAdapter) rows.getAdapter()).getItem(0).getItem_id());
        list.findViewById(R.id.tvMusicAll).performClick();
        waitForCount(list, 3);

        // The bar's submit button opens the unit picker.
        list.findViewById(R.id.tvBarSubmit).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlUnitBg).getVisibility());
        // Position 1 is the second unit; picking it hides the picker and loads that unit's items.
        row(list.findViewById(R.id.rvUnitList), 1).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rlUnitBg).getVisibility());
        assertEquals("Unit 2 Colors", ((TextView) list.findViewById(R.id.tvBarTitle)).getText().toString());
        TestSupport.waitFor(() -> "1021".equals(((MusicItemAdapter) rows.getAdapter()).getItem(0).getItem_id()));

        // The same object is then polled, so the test needs the collect result written into the
        // adapter's own item.
        MediaItem first = ((MusicItemAdapter) rows.getAdapter()).getItem(0);
        row(rows, 0).findViewById(R.id.ivCollection).performClick();
        TestSupport.waitFor(() -> "1".equals(first.getIs_collection()));
        // The collection is checked at the server too, with class mode "0".
        assertNotNull(BookDetailActivityTest.itemAtServer("getCollection", "1021", "class_mode", "0"));
    }

    @Test
    public void withoutAUnitListNothingIsLoadedNorPicked() throws Exception {
        BookDetailActivityTest.memberWithBook("GC-MUSIC-0001");
        // No intent means no unit list: submit opens no picker and no load starts.
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        list.findViewById(R.id.tvBarSubmit).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rlUnitBg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.llLottieLoading).getVisibility());
    }

    @Test
    public void aDownloadConfirmedAfterTheListReloadedMarksTheItemsNewRow() throws Exception {
        BookDetailActivityTest.memberWithBook("GC-MUSIC-0001");
        // Clears the stored downloads so the item starts out not downloaded.
        SqliteManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                BookDetailActivityTest.openUnit(R.id.ivUnitOne)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvMusicList);
        waitForCount(list, 3);
        // Off wifi the download waits for the dialog; meanwhile the double tab reloads the list,
        // where the third item is the only one.
        row(rows, 2).findViewById(R.id.ivDownload).performClick();
        list.findViewById(R.id.tvMusicDouble).performClick();
        waitForCount(list, 1);
        // Taken from the reloaded list, so the state must reach this new object rather than the
        // row that was tapped.
        MediaItem item = ((MusicItemAdapter) rows.getAdapter()).getItem(0);
        assertEquals("1013", item.getItem_id());
        // The latest dialog is the one raised by the download tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommonDialogConfirm).performClick();
        TestSupport.waitFor(() -> item.getDOWNLOAD_STATE() == 3);
    }
}
