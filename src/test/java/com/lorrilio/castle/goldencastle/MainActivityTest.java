/*
 * Checks MainActivity's shelf for a fresh member. With one unlocked book and a cached avatar, the
 * shelf shows that book as its only row, shows the banner and loads the avatar. A member without
 * books gets the empty view instead. Both helpers read the current state: unlockAtServer uses the
 * member id and token stored by newMember, so it must run after it. firstBookName returns null
 * until rows exist, so waitFor can poll it from the start. The back key is checked to open the
 * exit dialog without finishing.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.entity.UserInfo;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home shelf. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Unlocks a book for the member stored in the app, at the server. */
    static void unlockAtServer(String code) throws Exception {
        // Reads the login stored in shared preferences, so it only works after a member has been
        // created; the server's answer is not checked.
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.post("memberLimit", "member_id", shared.getString(Consts.member_id),
                "token", shared.getString(Consts.token), "branch", code);
    }

    /** The text of the first shelf row's book name, or null while the shelf has no rows laid out. */
    static String firstBookName(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvBookList);
        // Returning null rather than reading child 0 lets waitFor poll before the adapter has laid
        // out any row.
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.tvBookName)).getText().toString();
    }

    @Test
    public void shelfShowsHomeBannerUnlockedBookAndCachedAvatarAndBackAsksFirst() throws Exception {
        TestSupport.newMember();
        unlockAtServer("GC-VIDEO-0001");
        // Needs the goldencastle.api property set, or replace is called on null. The
        // "/GdbPartyApi/" part is stripped, leaving the host that the avatar path is appended to.
        String host = System.getProperty("goldencastle.api").replace("/GdbPartyApi/", "");
        UserInfo cached = new UserInfo();
        cached.setAvatar(host + "/files/pic/avatar_cached.png");
        // Only the avatar is set. It is cached before the activity opens, so the loaded picture
        // can only come from this cache.
        CacheUtils.putUserInfoBean(RuntimeEnvironment.getApplication(), cached);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar = activity.findViewById(R.id.ivUserPhoto);
        // Polls the three asynchronous results together. The avatar counts as loaded once its
        // drawable was no longer created from the default mipmap.
        TestSupport.waitFor(() -> "金色城堡动画 第一册".equals(firstBookName(activity))
                && activity.findViewById(R.id.bannerMain).getVisibility() == View.VISIBLE
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.photodefault);
        // Exactly one row: the single book unlocked above.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvBookList)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ivBannerDefault).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llNoBookdata).getVisibility());

        // Back with nothing playing: the dialog takes the key and the home screen stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent; the assertions below expect the dialog after the
        // up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.istureexit),
                ((TextView) dialog.findViewById(R.id.tvCommonDialogContent)).getText().toString());
        assertFalse(activity.isFinishing());
        // Cancel must close the dialog and still leave the home screen running.
        dialog.findViewById(R.id.tvCommonDialogCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void memberWithoutBooksSeesTheEmptyShelf() throws Exception {
        // No book is unlocked here, so the shelf request returns nothing to show.
        TestSupport.newMember();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.llNoBookdata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rvBookList).getVisibility());
    }
}
