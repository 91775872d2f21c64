package me.bradera.droid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads pictures from their URLs (through Glide), with a placeholder until they arrive and in
 * place of one that can't be had.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target, int placeholderResId) {
        Glide.with(context).asBitmap().load(url).placeholder(placeholderResId).error(placeholderResId).into(target);
    }
}
