// Stand-in for cn.finalteam.rxgalleryfinal.RxGalleryFinalApi (RxGalleryFinal): the single-picture picker.
// open() shows a dialog listing the picture files in the pictures folders (the app's own and the public
// one) and hands the one tapped to the registered RxBusResultDisposable as an ImageRadioResultEvent.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/**
 * Finds pictures by walking the pictures folders and shows their file names in a plain dialog,
 * where the library opens its own gallery screen built from the device's media store.
 */
public class RxGalleryFinalApi {

    /**
     * setType's arguments: pick pictures, and pick one.
     */
    public static class SelectRXType {
        public static final int TYPE_IMAGE = 801;
        public static final int TYPE_SELECT_RADIO = 1;
    }

    private static final String[] PICTURE_ENDINGS = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    /**
     * The receiver of the next pick, shared like the library's event bus; null clears it.
     */
    private static RxBusResultDisposable<ImageRadioResultEvent> radioResultEvent;

    private final Activity activity;
    private int type;
    private int selectType;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    /**
     * Only TYPE_IMAGE with TYPE_SELECT_RADIO (one picture) is offered.
     */
    public RxGalleryFinalApi setType(int type, int selectType) {
        this.type = type;
        this.selectType = selectType;
        return this;
    }

    public RxGalleryFinalApi setImageRadioResultEvent(RxBusResultDisposable<ImageRadioResultEvent> event) {
        radioResultEvent = event;
        return this;
    }

    /**
     * Shows the pictures, newest first; with none, the dialog names the folders it looked in.
     */
    public RxGalleryFinalApi open() {
        // Anything but a single picture throws here, though the library can also pick videos or
        // several pictures at once.
        if (type != SelectRXType.TYPE_IMAGE || selectType != SelectRXType.TYPE_SELECT_RADIO) {
            throw new IllegalArgumentException("only one picture (TYPE_IMAGE, TYPE_SELECT_RADIO) can be picked");
        }
        List<File> folders = new ArrayList<>();
        File ownFolder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (ownFolder != null) {
            folders.add(ownFolder);
        }
        folders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        final List<File> pictures = new ArrayList<>();
        for (File folder : folders) {
            collectPictures(folder, pictures);
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (pictures.isEmpty()) {
            builder.setMessage(TextUtils.join("\n", folders));
        } else {
            String[] names = new String[pictures.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = pictures.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (radioResultEvent != null) {
                        String path = pictures.get(which).getAbsolutePath();
                        radioResultEvent.onNext(new ImageRadioResultEvent(new ImageCropBean(path)));
                    }
                }
            });
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        return this;
    }

    private static void collectPictures(File folder, List<File> pictures) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectPictures(file, pictures);
            } else if (isPicture(file.getName())) {
                pictures.add(file);
            }
        }
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : PICTURE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }
}
