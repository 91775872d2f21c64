/*
 * Wraps Glide. loadImage and loadBitmap start asynchronous loads into a view or a target. Request
 * collects a URL and a size through chained setters, then get blocks until the cached file is
 * ready.
 */
package me.bradera.droid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Loads images from the network through Glide, with a placeholder while they load.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        // The placeholder also stands in when the load fails.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * Hands the decoded bitmap to the target, which shows it itself.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target, int placeholderRes) {
        // Only a placeholder is given; a failure goes to the target's failure callback.
        Glide.with(context).asBitmap().load(url).placeholder(placeholderRes).into(target);
    }

    public static Request with(Context context) {
        return new Request(Glide.with(context));
    }

    /**
     * A blocking request: with(ctx).asFile().load(url).size(w, h).get() gives the cached file.
     */
    public static class Request {
        private final RequestManager manager;
        private String url;
        /**
         * Both are 0 until size is called.
         */
        private int width, height;

        Request(RequestManager manager) {
            this.manager = manager;
        }

        /**
         * Returns itself unchanged, because get always loads as a file.
         */
        public Request asFile() {
            return this;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public Request size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Runs off the main thread only.
         */
        public File get() throws ExecutionException, InterruptedException {
            // The URL and size are read only when get runs. The call blocks until Glide finishes
            // and wraps a failure in ExecutionException.
            return manager.asFile().load(url).submit(width, height).get();
        }
    }
}
