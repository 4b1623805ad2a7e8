/*
 * Robolectric tests of the path from the shelf to a book's unit buttons to the music or video
 * list. The static helpers here are reused by other test classes. They post forms with the stored
 * member_id and token added, so the server state matches what the app would send. They also set up
 * a member whose unlocked book is cached where the detail screen reads it. The tests check the
 * intent extras each tap sends, and the toast shown when a unit is missing or the book is locked.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilio.castle.goldencastle.activity.BookDetailActivity;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.MusicListActivity;
import com.lorrilio.castle.goldencastle.activity.VideoListActivity;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A shelf book opens its units; a unit opens the music or video list. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Posts with the stored member_id and token, as the app's requests do. */
    static JsonObject postAsMember(String endpoint, String... form) throws Exception {
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        // The two credential pairs come first, then the caller's pairs. For example, {"branch",
        // code} becomes member_id, id, token, tok, branch, code.
        String[] all = new String[form.length + 4];
        System.arraycopy(new String[]{"member_id", shared.getString(Consts.member_id), "token", shared.getString(Consts.token)}, 0, all, 0, 4);
        System.arraycopy(form, 0, all, 4, form.length);
        return TestSupport.post(endpoint, all);
    }

    /** The member's entry of item_id in a list the server answers (result, or result.list), or null. */
    static JsonObject itemAtServer(String endpoint, String itemId, String... form) throws Exception {
        JsonElement result = postAsMember(endpoint, form).get("result");
        // Some endpoints answer with the list as result itself and others wrap it as result.list;
        // both shapes are read.
        for (JsonElement e : result.isJsonArray() ? result.getAsJsonArray() : result.getAsJsonObject().getAsJsonArray("list")) {
            if (itemId.equals(e.getAsJsonObject().get("item_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when no entry has that item_id.
        return null;
    }

    /** A new member who unlocked the book of this code, cached as a shelf tap caches it. */
    static MediaBook memberWithBook(String code) throws Exception {
        TestSupport.newMember();
        // memberLimit with a branch code unlocks that book for the member just made. The first
        // entry of the member's textbook list is then parsed and cached.
        postAsMember("memberLimit", "branch", code);
        MediaBook book = new Gson().fromJson(postAsMember("getMediaTextbook").getAsJsonObject("result")
                .getAsJsonArray("list").get(0), MediaBook.class);
        // BookDetailActivity is built without extras in these tests, so it takes its book from
        // this cache.
        CacheUtils.putMediaBookBean(RuntimeEnvironment.getApplication(), book);
        return book;
    }

    /** Taps a unit of the cached book; returns the intent of the list screen it opens. */
    static Intent openUnit(int buttonId) throws Exception {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        // The unit buttons appear only after the asynchronous load, and the second one is used as
        // the sign that it finished.
        TestSupport.waitFor(() -> detail.findViewById(R.id.ivUnitTwo).getVisibility() == View.VISIBLE);
        detail.findViewById(buttonId).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void shelfBookShowsItsUnitsAndAUnitOpensTheMusicList() throws Exception {
        PlayService service = PlayServiceTest.bindablePlayService().get();
        TestSupport.newMember();
        postAsMember("memberLimit", "branch", "GC-MUSIC-0001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView shelf = main.findViewById(R.id.rvBookList);
        // The member unlocked one book, so the shelf has exactly one row.
        TestSupport.waitFor(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() == 1);
        MusicListActivityTest.row(shelf, 0).performClick();
        // A music book binds the play service; Robolectric connects the one it created.
        TestSupport.waitFor(() -> AppCache.getPlayService() == service);
        Intent toDetail = shadowOf(main).getNextStartedActivity();

        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, toDetail).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.ivUnitTwo).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivUnitOne).getVisibility());
        // Only as many unit buttons are shown as the book has units.
        assertEquals(View.GONE, detail.findViewById(R.id.ivUnitThree).getVisibility());
        detail.findViewById(R.id.ivUnitTwo).performClick();
        Intent toList = shadowOf(detail).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), toList.getComponent().getClassName());
        // The position is zero-based, so the second button gives 1; the intent also carries every
        // unit of the book.
        assertEquals(1, toList.getIntExtra("MediaListInformationPosition", -1));
        List<BookDetailInfo> units = (List<BookDetailInfo>) toList.getSerializableExtra("MediaListInformation");
        assertEquals("Unit 2 Colors", units.get(1).getUnit_name());

        // A unit button past the book's units: a toast, no screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper first runs anything still posted, and clearing drops earlier intents,
        // so the null check below sees only what the third button's click starts.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.ivUnitThree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a hidden button still runs its listener; it shows this toast and starts
        // nothing.
        assertEquals("数据异常，请返回重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void videoBookUnitOpensTheVideoListAndALockedBookShowsTheServersError() throws Exception {
        memberWithBook("GC-VIDEO-0001");
        assertEquals(VideoListActivity.class.getName(), openUnit(R.id.ivUnitOne).getComponent().getClassName());

        // A fresh member has not unlocked the cached book, so the load fails. The server's error
        // tip appears as the toast, and no unit button is shown.
        TestSupport.newMember();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        TestSupport.waitFor(() -> "该教材尚未解锁".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.ivUnitOne).getVisibility());
    }
}
