// Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class; on SDK 35 it must only exist.
package android.app.wallpaper;

/**
 * This is left empty because only the class needs to exist for the shadow to load.
 */
public class WallpaperDescription {
}
