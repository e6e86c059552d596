/*
 * Serves asset photos from an in-memory cache when it can; otherwise it has Glide decode them and
 * hands the result to the caller's request later. One loader is kept per application context, and
 * a different application context gets a fresh loader with an empty cache.
 */
package com.mivorio.dev230101.app308279;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads photos from the app's assets through Glide and keeps the recent ones in memory.
 */
public class ImageLoader {
    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most 32 drawables are
     * kept whatever their pixel size.
     */
    private static final int CACHE_SIZE = 32;
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(CACHE_SIZE);

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ImageLoader(appContext);
        }
        return instance;
    }

    /**
     * Returns the asset's drawable at once when it is cached. Otherwise returns null and loads it
     * in the background, then caches it and hands it to the request.
     */
    public BitmapDrawable load(final String file, final ImageLoadRequest request) {
        BitmapDrawable cached = cache.get(file);
        if (cached != null) {
            return cached;
        }
        // This loader keeps the decoded photos itself, so Glide's memory cache is skipped.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + file)).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(file, drawable);
                request.deliver(drawable);
            }
        });
        // A null return means the result comes later through request.deliver, or never if the load
        // fails, since no failure callback is overridden.
        return null;
    }
}
