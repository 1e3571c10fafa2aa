package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class IntentHelper {
    /** Whether the system has a wallpaper chooser to fall back on: taken as Android 4.4 on, which added its crop-and-set screen. */
    public static boolean hasSystemChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Opens the system's wallpaper chooser, where the copy in the Pictures folder can be picked. */
    public static void openChooserFallback(Context context) {
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Below Gingerbread, "Set as" (ACTION_ATTACH_DATA with a content Uri) is used from Eclair on. */
    public static boolean supportsAttachData() {
        // This reads the running SDK level, so tests that overwrite SDK_INT change the answer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }
}
