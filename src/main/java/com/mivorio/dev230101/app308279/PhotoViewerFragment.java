/*
 * Builds one pager page from the arguments set in newInstance. The view shows the title and
 * caption according to the stored shown flag, registers the photo for the context menu, and
 * fetches the image through ImageLoader. The photo is tagged with its path so that an async result
 * lands only if the view still wants that path. showCaption writes its choice into the arguments,
 * so a page rebuilt by the pager keeps it.
 */
package com.mivorio.dev230101.app308279;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption over it when captions are
 * shown. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOWN = "shown";
    private static final long CAPTION_FADE_MS = 300;

    /**
     * Set only by newInstance and not saved in the arguments, so a fragment recreated by the
     * system starts with null here.
     */
    private ImageLoader imageLoader;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean shown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOWN, shown);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // No animation on first display; the page appears already in its state.
        showCaption(args.getBoolean(ARG_SHOWN), false);

        registerForContextMenu(photo);

        // A page restored by the pager after recreation was not handed a loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(inflater.getContext());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before load so that a later deliver finds this path and fills the view.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no load starts, and clearing the tag makes any older request still
            // pending for this view drop its result.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The choice is kept
     * for when the page's view is made again.
     */
    public void showCaption(boolean shown, boolean animate) {
        // Written first so the choice sticks even before the view exists; this relies on
        // newInstance having set the arguments.
        getArguments().putBoolean(ARG_SHOWN, shown);
        // Null until onCreateView has run.
        if (titleView == null) {
            return;
        }
        int visibility = shown ? View.VISIBLE : View.GONE;
        for (TextView view : new TextView[]{titleView, captionView}) {
            view.setVisibility(visibility);
            if (animate) {
                AlphaAnimation fade = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(CAPTION_FADE_MS);
                view.startAnimation(fade);
            }
        }
    }
}
