package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the gallery's photos from the assets through Glide, which keeps them in its caches. Glide
 * gets the application context, so a load is not tied to one screen.
 */
public class ImageCache {
    private static ImageCache instance;
    private final Context context;

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Being synchronized, concurrent first calls create only one instance. Later calls ignore the
     * context they pass.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache(context);
        return instance;
    }

    public void loadImage(String assetPath, ImageView view) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).into(view);
    }
}
