/*
 * Builds one gallery page in code: a FrameLayout that the photo fills, with a dark caption box
 * pinned to its bottom edge. newInstance stores the path, title, caption and caption flag in the
 * arguments and hands over the ImageCache. onCreateView reads the arguments back, loads the photo
 * and applies the flag. setCaptionsVisible writes the flag to the arguments before it touches the
 * box, so a view that is rebuilt later picks up the latest value.
 */
package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the gallery: the photo, and over its foot the title and caption while captions are
 * visible. A long press on the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys; the arguments Bundle is what the system keeps when it rebuilds
     * the fragment.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";
    /**
     * Only newInstance sets this. A fragment that the system re-creates from its arguments has
     * none until onCreateView fetches the singleton.
     */
    private ImageCache imageCache;
    /**
     * This stays null until onCreateView runs, so before then setCaptionsVisible only updates the
     * arguments.
     */
    private View captionBox;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache is a plain field rather than an argument, so it is lost whenever the system
        // rebuilds the fragment.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        FrameLayout page = new FrameLayout(context);

        ImageView photo = new ImageView(context);
        // A page that the system restored in a recreated screen was handed no cache.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(context);
        imageCache.loadImage(args.getString(PATH), photo);
        // A long press targets the photo itself, not the whole page.
        registerForContextMenu(photo);
        page.addView(photo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // 0xCC000000 is black at 80% opacity. The padding is in raw pixels, not dp: 24 left and
        // right, 12 top and bottom.
        box.setBackgroundColor(0xCC000000);
        box.setPadding(24, 12, 24, 12);
        box.addView(textView(context, args.getString(TITLE), 18));
        box.addView(textView(context, args.getString(CAPTION), 14));
        // The box is added after the photo, so it draws over it; GalleryTest finds it as child 1.
        page.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        captionBox = box;
        // With animate false, a page that is only now being built shows or hides its box without
        // fading.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);
        return page;
    }

    private static TextView textView(Context context, String text, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // setTextSize with one argument takes scaled pixels, so 18 and 14 follow the user's font
        // scale.
        view.setTextSize(sizeSp);
        return view;
    }

    /** Kept in the arguments too, so that the page's view, made now or later, follows it. */
    public void setCaptionsVisible(boolean show, boolean animate) {
        // getArguments() is non-null here only for a fragment made by newInstance.
        getArguments().putBoolean(CAPTIONS_VISIBLE, show);
        if (captionBox != null) {
            // GONE rather than INVISIBLE means a hidden box takes no layout space.
            captionBox.setVisibility(show ? View.VISIBLE : View.GONE);
            // Only showing fades in: alpha starts at 0 and animates to 1 over the default
            // duration. Hiding is instant.
            if (animate && show) {
                captionBox.setAlpha(0f);
                captionBox.animate().alpha(1f);
            }
        }
    }
}
