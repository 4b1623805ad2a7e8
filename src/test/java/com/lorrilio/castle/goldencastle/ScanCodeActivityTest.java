/*
 * Tests unlocking a book by QR code against the test server. A code reaches the scanner through
 * the scan view's delegate, through a picture picked from a dialog, or through onScanQRCodeSuccess
 * directly; a known code shows a CommonDialog with the unlock-success text, and the book then
 * appears on the member's shelf. The first test also covers the camera permission request from the
 * main screen. The last covers an unknown code and an empty scan result.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.ScanCodeActivity;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Unlocking a book by QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static boolean unlockedDialogShowing(ScanCodeActivity scanner) {
        // Only the latest dialog counts: it must be a showing CommonDialog whose content is the
        // unlock-success string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CommonDialog && dialog.isShowing()
                && scanner.getString(R.string.unlocksuccess).equals(
                ((TextView) dialog.findViewById(R.id.tvCommonDialogContent)).getText().toString());
    }

    @Test
    public void scanIconAsksForCameraAndAScannedCodePutsTheBookOnTheShelf() throws Exception {
        TestSupport.newMember();
        // Storage was allowed before (Main asks for it on start), so only the camera is asked here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Waits until the new member's empty shelf is shown before the scan icon is used.
        TestSupport.waitFor(() -> activity.findViewById(R.id.llNoBookdata).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.ivScanCode).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the test grants the camera and
        // passes the granted result in itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // Pausing and stopping Main lets restart().resume() later reload the shelf.
        main.pause().stop();

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan).setup().get();
        // The camera stand-in hands what it spotted to the view's delegate.
        QRCodeView.Delegate delegate = ReflectionHelpers.getField(scanner.findViewById(R.id.zvScanView), "mDelegate");
        delegate.onScanQRCodeSuccess("GC-MUSIC-0001");
        TestSupport.waitFor(() -> unlockedDialogShowing(scanner));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommonDialogConfirm).performClick();
        // Confirming the success dialog finishes the scanner.
        assertTrue(scanner.isFinishing());

        main.restart().resume();
        // After resuming, the shelf lists book 1 first once the reload arrives.
        TestSupport.waitFor(() -> "金色城堡英文儿歌 第一册".equals(MainActivityTest.firstBookName(activity)));
    }

    @Test
    public void aPickedPhotoOfTheCodeUnlocksTheBookAtTheServer() throws Exception {
        TestSupport.newMember();
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Encodes the book code as a 300 by 300 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode("GC-VIDEO-0002", BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // matrix.get takes column then row, while the pixel array is row-major, so the
                // index is y * 300 + x; set modules are opaque black and the rest opaque white.
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        // The PNG goes into the app's external pictures folder, where the picker lists it by file
        // name.
        File picture = new File(scanner.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "unlock_code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        scanner.findViewById(R.id.tvBarSubmit).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] names = shadowOf(picker).getItems();
        // The item is chosen by its name's index, so other files in the list do not matter.
        shadowOf(picker).clickOnItem(Arrays.asList(names).indexOf("unlock_code.png"));
        TestSupport.waitFor(() -> unlockedDialogShowing(scanner));

        CommSharedUtil shared = CommSharedUtil.getInstance(scanner);
        boolean onShelf = false;
        // Asks the server for the member's textbooks with the stored member id and token; any
        // entry with textbook_id 2 marks success.
        for (JsonElement book : TestSupport.post("getMediaTextbook", "member_id", shared.getString(Consts.member_id),
                "token", shared.getString(Consts.token)).getAsJsonObject("result").getAsJsonArray("list")) {
            onShelf |= book.getAsJsonObject().get("textbook_id").getAsString().equals("2");
        }
        assertTrue(onShelf);
    }

    @Test
    public void anUnknownCodeShowsItsErrortipAndAnEmptyScanAsksAgain() throws Exception {
        TestSupport.newMember();
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // An unknown code is answered by the server's error text, hence the wait.
        scanner.onScanQRCodeSuccess("GC-NOT-A-CODE");
        TestSupport.waitFor(() -> "解锁码无效".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result is rejected locally, so its toast is there at once.
        scanner.onScanQRCodeSuccess("");
        assertEquals(scanner.getString(R.string.scanresultnull), ShadowToast.getTextOfLatestToast());
    }
}
