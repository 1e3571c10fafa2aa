/*
 * Robolectric tests of the gallery screen's set-as-wallpaper and share actions. Before each test,
 * the copies in the Pictures subfolder are deleted and a fresh screen is started. The tests cover
 * copying then offering Set as, with numbered names and a write failure. They also cover the
 * storage permission request, rationale and grant, and the fallbacks to the system chooser or
 * WallpaperManager with their change toast. The last test covers sharing through
 * FileAssetProvider.
 */
package com.mivorio.dev678369.app755417;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * This is the asset folder of the photos: photo1.png to photo3.png are pages 0 to 2.
     */
    static final String PHOTOS = "Gallery131301/gallery_755417_678369_131301/";
    File folder;
    Gallery131301_Content screen;

    @Before
    public void startScreen() {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mastered UI Goku Wallpapers");
        // Deleting earlier copies makes the first copy in each test come out as wallpaper.png
        // again.
        for (File copy : folder.exists() ? folder.listFiles() : new File[0])
            copy.delete();
        screen = GalleryTest.start(new Intent()).get();
    }

    void grant() {
        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    byte[] asset(String name) throws Exception {
        // Returns the raw bytes of an asset, for a byte-for-byte comparison with a copy or a
        // provider stream.
        return screen.getAssets().open(PHOTOS + name).readAllBytes();
    }

    /** The intent that the started chooser offers. */
    Intent chosen() {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Every action is expected to go through a chooser, and its EXTRA_INTENT holds the actual
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Long-presses the current photo and picks the context menu item with that title. */
    void longPressAndPick(String title) {
        // Child 0 of the page is the photo, which is registered for the context menu. Robolectric
        // shows that menu as an AlertDialog list.
        GalleryTest.page(screen, screen.viewPager.getCurrentItem()).getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (title.equals(String.valueOf(items.getItemAtPosition(i))))
                shadowOf(items).performItemClick(i);
        // Idling lets any work the item posted to the main thread run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAUniqueNameAndOpensSetAs() throws Exception {
        grant();
        // With the permission granted, the current page 0 is copied and offered to Set as through
        // a MediaStore content Uri.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        Intent setAs = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(asset("photo1.png"), Files.readAllBytes(new File(folder, "wallpaper.png").toPath()));

        // The second copy takes the next free name, wallpaper1.png, instead of overwriting the
        // first.
        longPressAndPick("Set as wallpaper");
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
        assertTrue(new File(folder, "wallpaper1.png").exists());

        // A copy that cannot be written is reported, and nothing is offered.
        for (File copy : folder.listFiles())
            copy.delete();
        folder.delete();
        // A plain file in the folder's place means the copy cannot be written.
        assertTrue(folder.createNewFile());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionItAsksAndAGrantSetsThePageCurrentThen() throws Exception {
        // Without the permission, the screen requests it with code 2, which Robolectric records
        // and also starts as a permission activity.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // A denial ends the action, and nothing is started.
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The page that is current when the grant arrives is the one copied: here page 1,
        // photo2.png.
        screen.viewPager.setCurrentItem(1, false);
        grant();
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
        assertArrayEquals(asset("photo2.png"), Files.readAllBytes(new File(folder, "wallpaper.png").toPath()));
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndItsOkAsks() {
        // When a rationale is due, the dialog explaining it comes before any request.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(screen).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
        // The dialog's positive button then makes the request, again with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsTheSystemChooserOrWallpaperManagerTakesOverAndOnlyItsChangeToasts() {
        grant();
        // Registering only this handler turns activity checks on, so the Set-as path finds no
        // handler and the system wallpaper chooser is started instead.
        GalleryTest.handled(new Intent(Intent.ACTION_SET_WALLPAPER));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());

        // A wallpaper change after the chooser path shows no toast.
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Posing as Android 4.3, below KitKat, takes away the system chooser, so the screen sets
        // the wallpaper itself through WallpaperManager.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        } finally {
            // finally restores SDK_INT to VANILLA_ICE_CREAM even if the call throws, so later
            // tests see the usual level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts give only one toast, for the change that followed the screen's own
        // set.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheCurrentPhotoThroughTheAppsProvider() throws Exception {
        // Share takes the current page: here page 2, photo3.png.
        screen.viewPager.setCurrentItem(2, false);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri whose authority is the provider's class name and whose path
        // is the asset path.
        assertEquals("content://com.mivorio.dev678369.app755417.provider.FileAssetProvider/" + PHOTOS + "photo3.png", stream.toString());
        // Reading the stream through the content resolver gives back the asset's exact bytes.
        assertArrayEquals(asset("photo3.png"), screen.getContentResolver().openInputStream(stream).readAllBytes());
        // A path that names no asset makes openAssetFile throw FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> screen.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "../none.png")));

        longPressAndPick("Share");
        // Share from the long-press menu offers the same stream Uri as the options menu.
        assertEquals(stream, chosen().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
