package me.bradera.droid.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Loads images through Glide: into a view, or as a file of a given size.
 */
public class ImageLoader {

    /**
     * Loads an image into a view, showing the placeholder until it is there.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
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
        private int width, height;

        Request(RequestManager manager) {
            this.manager = manager;
        }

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
            return manager.asFile().load(url).submit(width, height).get();
        }
    }
}
