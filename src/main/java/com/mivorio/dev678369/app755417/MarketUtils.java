package com.mivorio.dev678369.app755417;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Which app store this build is for, and the links into it. */
public class MarketUtils {
    static final String GOOGLE_PLAY = "google";
    static final String AMAZON = "amazon";
    /** GOOGLE_PLAY, AMAZON, or the address of another store's app page, to which the app's id is added. */
    static String store = GOOGLE_PLAY;

    public static boolean isAmazonStore() {
        return AMAZON.equals(store);
    }

    public static boolean isOtherStore() {
        // Any store value other than the two names counts as another store, including an empty or
        // misspelt name.
        return !GOOGLE_PLAY.equals(store) && !isAmazonStore();
    }

    /** The Amazon build leaves out setting the wallpaper. */
    public static boolean isStoreRestricted() {
        return isAmazonStore();
    }

    /** The Amazon page id of the app that a "details?id=..." sublink names, or "" for any other sublink. */
    public static String resolveAmazonId(String sublink) {
        String appId = appId(sublink);
        // "details?id=com.x" gives "android?p=com.x". A sublink of any other form gives "".
        return appId.length() > 0 ? "android?p=" + appId : "";
    }

    /** The other store's page of the app that a "details?id=..." sublink names, or null for any other sublink. */
    public static String resolveStoreId(Context context, String sublink) {
        String appId = appId(sublink);
        // The id is appended as is, so store must end where the id goes, for example in "/app/".
        return appId.length() > 0 ? store + appId : null;
    }

    private static String appId(String sublink) {
        // sublink must not be null. Only the exact prefix "details?id=" matches, and case counts.
        return sublink.startsWith("details?id=") ? sublink.substring("details?id=".length()) : "";
    }

    /** Views link, or fallback when no app takes link. */
    public static void openLink(Context context, String link, String fallback) {
        try {
            view(context, link);
        } catch (ActivityNotFoundException e) {
            view(context, fallback);
        }
    }

    private static void view(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
