package me.bradera.droid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images from the network through Glide, with a placeholder while they load.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * Hands the decoded bitmap to the target, which shows it itself.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target, int placeholderRes) {
        Glide.with(context).asBitmap().load(url).placeholder(placeholderRes).into(target);
    }
}
