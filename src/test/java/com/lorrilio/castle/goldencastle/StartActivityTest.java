/*
 * Drives the first launch of StartActivity under Robolectric and checks where it hands over. Each
 * test goes through agreeAndEnter, which taps agree in the CommonPreDialog, checks the agreement
 * and voice flags saved in CommSharedUtil, taps enter and answers the READ_PHONE_STATE request
 * with the given result. Each test then checks only the outcome. Without a stored token the app
 * goes to GuideActivity, and with one it goes to MainActivity. When the permission is denied, a
 * second dialog is shown and the activity does not finish.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lorrilio.castle.goldencastle.activity.GuideActivity;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.StartActivity;
import com.lorrilio.castle.goldencastle.utils.CommonPreDialog;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** First launch, agreement, enter. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the static ButterKnife, broadcast and database singletons and starts the local
        // server once, so that clicks and requests behave as in a fresh process.
        TestSupport.server();
    }

    private StartActivity agreeAndEnter(int grant) {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the raw starttime resource a 60000 ms duration and no preparation delay, so the
        // shadow player knows this data source when the splash video is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.starttime), null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup() takes the activity through create, start and resume, so the agreement dialog is
        // already showing when it returns.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonPreDialog);
        dialog.findViewById(R.id.tvPreDialogAgree).performClick();
        assertTrue(CommSharedUtil.getInstance(activity).getBoolean("hasagree", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvIntoApp).getVisibility());
        // The splash video plays with sound until the toggle mutes it, a choice kept for next time.
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that posted work runs before the toggle is read; selected
        // stands for sound on, and one tap stores false under isHaveVoice.
        View voice = activity.findViewById(R.id.ivVoiceClick);
        assertTrue(voice.isSelected());
        voice.performClick();
        assertFalse(voice.isSelected());
        assertFalse(CommSharedUtil.getInstance(activity).getBoolean("isHaveVoice", true));
        activity.findViewById(R.id.tvIntoApp).performClick();
        // The shadow only records the permission request and shows nothing, so the test answers it
        // itself below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.READ_PHONE_STATE", request.requestedPermissions[0]);
        // On a grant the shadow application must also hold the permission, so any later permission
        // check agrees with the result passed in.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // grant is a PackageManager constant: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return activity;
    }

    @Test
    public void agreeingThenGrantingLeadsToGuideWithoutToken() {
        StartActivity activity = agreeAndEnter(PackageManager.PERMISSION_GRANTED);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // finish() must have been called after GuideActivity was started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTokenLeadsToMain() {
        // The token is stored before the activity is built, so it is already there when enter is
        // tapped.
        CommSharedUtil.getInstance(RuntimeEnvironment.getApplication()).putString("UserToken", "t");
        StartActivity activity = agreeAndEnter(PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThePermissionShowsTheSettingsOrExitDialog() {
        StartActivity activity = agreeAndEnter(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be a new one rather than the agreement dialog, and the activity
        // stays open while that dialog waits for a choice.
        assertTrue(!(dialog instanceof CommonPreDialog));
        assertTrue(!activity.isFinishing());
    }
}
