/*
 * Opens MineActivity by tapping the avatar on MainActivity, and reads the profile back from the
 * server with the stored login. The first test sets names at the server and checks they are shown
 * and cached. It then writes a small PNG into the app's external pictures directory and picks it
 * from the chooser dialog. After the save toast it compares the server profile and the cache. The
 * second test taps every row and checks which screen each opens. It then feeds an empty pick path
 * straight into the gallery's static receiver and checks that nothing is uploaded.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.google.gson.JsonObject;
import com.lorrilio.castle.goldencastle.activity.ChangePwdActivity;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.MineActivity;
import com.lorrilio.castle.goldencastle.activity.PrivacPolicyActivity;
import com.lorrilio.castle.goldencastle.activity.cbactivity.CollectBrowseActivity;
import com.lorrilio.castle.goldencastle.activity.cbactivity.DownloadActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The profile. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /**
     * Uses the member id and token stored by newMember and returns only the "result" object of the
     * profile reply.
     */
    private static JsonObject profileAtServer() throws Exception {
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        return TestSupport.post("getGdbChildinfo", "member_id", shared.getString(Consts.member_id),
                "token", shared.getString(Consts.token)).getAsJsonObject("result");
    }

    /**
     * The intent started by the avatar tap is asserted and reused, so MineActivity gets whatever
     * extras MainActivity sets.
     */
    private static MineActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivUserPhoto).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        return Robolectric.buildActivity(MineActivity.class, mine).setup().get();
    }

    @Test
    public void avatarOpensProfileAndANewPictureIsUploadedAndSaved() throws Exception {
        TestSupport.newMember();
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        // Names are set at the server before the profile opens, so the screen can only show them
        // by loading the profile.
        TestSupport.post("buildGdbChildinfo", "member_id", shared.getString(Consts.member_id),
                "token", shared.getString(Consts.token), "student_cnname", "小红", "student_enname", "Amy");
        MineActivity mine = openFromMain();
        TestSupport.waitFor(() -> "小红".equals(((TextView) mine.findViewById(R.id.tvMineCnName)).getText().toString()));
        assertEquals("Amy", ((TextView) mine.findViewById(R.id.tvMineEnName)).getText().toString());
        // Loading the profile also writes it to the user-info cache.
        assertEquals("小红", CacheUtils.getUserInfoBean(mine).getStudent_cnname());

        // A 64 by 64 opaque image is enough to be a real picture file; for PNG the quality
        // argument of 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File picture = new File(mine.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "new_avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mine.findViewById(R.id.ivMineUserPhoto).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The item is chosen by its label, the file's name, so the test does not depend on the
        // order of the chooser list.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("new_avatar.png"));
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject profile = profileAtServer();
        // Only the ending is fixed: the stored avatar name must end in an underscore followed by
        // the picked file's name.
        assertTrue(profile.get("avatar").getAsString().endsWith("_new_avatar.png"));
        // Saving the avatar must leave the names set earlier untouched.
        assertEquals("小红", profile.get("student_cnname").getAsString());
        assertEquals("Amy", profile.get("student_enname").getAsString());
        assertEquals(profile.get("avatar").getAsString(), CacheUtils.getUserInfoBean(mine).getAvatar());
    }

    @Test
    public void rowsOpenTheirScreensAndAnEmptyPickedPathIsRefused() throws Exception {
        TestSupport.newMember();
        MineActivity mine = openFromMain();
        // Rows and screens are parallel arrays read by the same index. The first two rows open the
        // same screen and are told apart by the CBDataInformation extra.
        int[] rows = {R.id.tvMineCollection, R.id.tvMineBrowse, R.id.tvMineDownload, R.id.tvMineChangePwd, R.id.tvMinePrivacy};
        Class<?>[] screens = {CollectBrowseActivity.class, CollectBrowseActivity.class, DownloadActivity.class,
                ChangePwdActivity.class, PrivacPolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(mine).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i < 2) {
                // The default is the opposite of the expected value, so a missing extra fails. Row
                // 0 expects true with default false; row 1 expects false with default true.
                assertEquals(i == 0, opened.getBooleanExtra("CBDataInformation", i != 0));
            }
        }

        // The mistake: a pick without a path is not uploaded; the user is asked to pick again.
        mine.findViewById(R.id.ivMineUserPhoto).performClick();
        // The receiver only exists after the avatar tap above has opened the gallery, so the tap
        // must come first.
        RxBusResultDisposable<ImageRadioResultEvent> receiver =
                ReflectionHelpers.getStaticField(RxGalleryFinalApi.class, "radioResultEvent");
        // An ImageCropBean with an empty path stands for a pick that returned no file.
        receiver.onNext(new ImageRadioResultEvent(new ImageCropBean("")));
        assertEquals(mine.getString(R.string.account_photo_error), ShadowToast.getTextOfLatestToast());
        // The avatar at the server stays empty, as it is for a new member, so no upload took
        // place.
        assertEquals("", profileAtServer().get("avatar").getAsString());
    }
}
