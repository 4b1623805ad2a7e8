// Stand-in for com.youth.banner.loader.ImageLoaderInterface (youth banner 1.x): makes the view of one
// banner page and shows one image (any path the loader understands) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
