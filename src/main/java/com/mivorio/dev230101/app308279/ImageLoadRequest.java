/*
 * ImageLoader calls deliver from its load callback; the request keeps no state beyond the view and
 * the file.
 */
package com.mivorio.dev230101.app308279;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * One view waiting for one file. The view's tag names the file it waits for; a result that
 * arrives after the view was given another file is dropped.
 */
public class ImageLoadRequest {
    private final ImageView imageView;
    private final String file;

    public ImageLoadRequest(ImageView imageView, String file) {
        this.imageView = imageView;
        this.file = file;
    }

    void deliver(BitmapDrawable drawable) {
        // A null tag never matches, so once a view's tag is cleared no pending result will reach
        // it.
        if (file.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
