/*
 * Lets a banner widget create RoundImageView items and loads each banner image into them with
 * Glide.
 */
package com.lorrilio.castle.goldencastle.utils.view_utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.lorrilio.castle.goldencastle.R;
import com.youth.banner.loader.ImageLoaderInterface;

public class GlideImageLoaders implements ImageLoaderInterface<RoundImageView> {

    @Override
    public void displayImage(Context context, Object path, RoundImageView imageView) {
        // Uses the application context; bannerdefault shows while loading and on failure, and
        // fitCenter keeps the whole image inside the view.
        Glide.with(context.getApplicationContext())
                .load(path)
                .placeholder(R.mipmap.bannerdefault)
                .error(R.mipmap.bannerdefault)
                .fitCenter()
                .into(imageView);

    }

    @Override
    public RoundImageView createImageView(Context context) {
        RoundImageView imageView = new RoundImageView(context);
        return imageView;
    }

}
