/*
 * Checks how PermissionUtil reports the answer to a request for CAMERA and RECORD_AUDIO. outcome
 * builds a fresh activity for each call and sets the rationale flag for AUDIO only. It records
 * each callback as a string and delivers the given results through the request the utility
 * actually made. The four cases cover both granted, AUDIO denied with a rationale, AUDIO denied
 * without one, and both already granted.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.lorrilio.castle.goldencastle.utils.permission.PermissionUtil;
import com.lorrilio.castle.goldencastle.utils.permission.callback.PermissionResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The outcomes of a runtime permission request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /** Requests CAMERA and RECORD_AUDIO, answers with the given results, and returns the callbacks made. */
    private static List<String> outcome(int[] results, boolean rationale) {
        List<String> calls = new ArrayList<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only AUDIO is ever denied below, so only its rationale flag matters.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, rationale);
        PermissionUtil.getInstance().request(activity, new String[]{CAMERA, AUDIO}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                calls.add("granted");
            }

            @Override
            public void onPermissionGranted(String... permission) {
                calls.add("granted " + Arrays.toString(permission));
            }

            @Override
            public void onPermissionDenied(String... permission) {
                calls.add("denied " + Arrays.toString(permission));
            }

            @Override
            public void onRationalShow(String... permission) {
                calls.add("rationale " + Arrays.toString(permission));
            }
        });
        // Null means no answer is delivered, for the case where the request is answered without
        // asking.
        if (results != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The recorded request code and permissions are passed back, so the result reaches the
            // handler for this request.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return calls;
    }

    @Test
    public void grantedDeniedAndDeniedForGood() {
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // When all are granted, only the no-argument callback runs.
        assertEquals(Arrays.asList("granted"), outcome(new int[]{granted, granted}, true));
        // A mixed answer reports the granted list first, then the denied one.
        assertEquals(Arrays.asList("granted [" + CAMERA + "]", "denied [" + AUDIO + "]"),
                outcome(new int[]{granted, denied}, true));
        // No rationale after a refusal: the user chose "don't ask again".
        assertEquals(Arrays.asList("granted [" + CAMERA + "]", "rationale [" + AUDIO + "]"),
                outcome(new int[]{granted, denied}, false));

        // Already granted: answered at once, nothing is asked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, AUDIO);
        // Must run last: the grant holds for the application, so every later call would see both
        // permissions already granted.
        assertEquals(Arrays.asList("granted"), outcome(null, true));
    }
}
