/*
 * Full-screen swipe viewer for a fixed list of bundled asset photos, with optional captions,
 * sharing and a set-as-wallpaper action. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo_files string array, taking title and caption from parallel arrays at the same
 * index, and keeps weak references to live fragments so the caption toggle can reach pages off
 * screen. The wallpaper action runs ensureStoragePermission, then setAsWallpaper, which copies the
 * asset to the public Pictures folder, finds or inserts its MediaStore row and offers an
 * ATTACH_DATA chooser, falling back to WallpaperManager. captionsVisible is shared state saved
 * under "CaptionState" and pushed to fragments on page changes, while wallpaperPending links the
 * WallpaperManager route to WallpaperReceiver's success toast.
 */
package com.mivorio.dev678369.app755417;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery131301_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared helper used here only by isParentReachable to test the "material" feature.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int lastPosition = -1;
    /**
     * When true, onCreate reads the "index_position" extra and opens the pager on that page.
     */
    private boolean showIndexFromIntent = true;
    /**
     * False in store-restricted builds; it hides the wallpaper menu and context entries and also
     * makes setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !MarketUtils.isStoreRestricted();
    private boolean shareEnabled = true;
    /**
     * Unless this is true the captions menu item is removed, and it is the starting caption state
     * when nothing was saved.
     */
    private boolean defaultCaptionsOn = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream so the WALLPAPER_CHANGED broadcast that follows
     * shows one success toast; cleared again on an IO failure.
     */
    private boolean wallpaperPending = false;
    /**
     * Reads defaultCaptionsOn, which is declared above, so its value is already set when this
     * runs.
     */
    private boolean captionsVisible = defaultCaptionsOn;
    /**
     * Obtained in onCreate and handed to each fragment built by getItem; null before onCreate.
     */
    private ImageCache imageCache = null;

    private Uri copyImageToPictures(int index, boolean isWallpaper) {
        Uri imageFileUri = null;
        String imagePath = this.getPhotoPath(index);

        if ((imagePath == "") || (Uri.parse(imagePath) == null)) return null;
        String filename = Uri.parse(imagePath).getLastPathSegment();
        // ext keeps the dot, e.g. "photo.png" gives ".png".
        String ext = filename.substring(filename.lastIndexOf("."));

        // create new name if this is for wallpaper
        if (isWallpaper) {
            if ((filename != null) && (!"".equals(filename))) {
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                ext = ".jpg";
            }
        } else {
            if ((filename == null) || ("".equals(filename))) {
                filename = "image";
                ext = ".jpg";
            }
        }

        File picturesFolder;
        // API 8 and later use the platform's public Pictures directory; older releases build the
        // same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mastered UI Goku Wallpapers");
        } else {
            picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mastered UI Goku Wallpapers");
        }
        // If the folder cannot be created, opening the output file later throws and the method
        // returns null.
        if (!picturesFolder.exists()) picturesFolder.mkdirs();

        String pictureUrl = picturesFolder.getAbsolutePath();

        if (pictureUrl != null)
            pictureUrl = uniqueFileUrl(pictureUrl, filename, ext);

        if (pictureUrl != null) {
            imageFileUri = Uri.parse(pictureUrl);
        }

        File outputFile;

        if (imageFileUri != null) {
            outputFile = new File(imageFileUri.getPath());
        } else {
            outputFile = null;
        }

        if (outputFile != null) {
            try {
                // openFd needs the asset stored uncompressed in the APK; otherwise it throws, and
                // the catch below returns null.
                AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
                copyAssetToFile(afd, outputFile);

                // The scan runs asynchronously, so setAsWallpaper may not find a MediaStore row
                // yet, which is why it can insert one itself.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);

                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                imageFileUri = null;
            }
        }

        return imageFileUri;
    }

    private static String uniqueFileUrl(String base, String fileName, String ext) {
    	String filepath = fileName + ext;
    	File f = new File(base, filepath);
    	int i = 0;
    	while(f.exists()){
    		i++;
    		filepath = fileName + Integer.toString(i) + ext;
    		f = new File(base, filepath);
    	}

        return "file://" + base + File.separator + filepath;
    }


    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; it toasts
     * only while wallpaperPending is set, so wallpaper changes from other apps are ignored, and
     * clears the flag so one set gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Fragment pager over the photo_files array. fragmentRefs maps a position to a weak reference
     * to the fragment last instantiated there, so onOptionsItemSelected can update captions on
     * pages still alive without holding destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only clears the weak reference and keeps the map entry, so a later lookup gets a
         * reference whose get() returns null.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> f = fragmentRefs.get(position);
            if (f != null) {
                f.clear();
            }
        }

        public final int getCount() {
            // The page count is the files array length; the titles and captions arrays are read at
            // the same positions and must be at least as long, or getItem throws.
            return getResources().getStringArray(R.array.Gallery131301_photo_files).length;
        }

        /**
         * Builds the page from the three parallel arrays, prefixing the asset folder to the file
         * name; captionsVisible at creation time becomes the fragment's starting caption state.
         * Returns null if resources are unavailable.
         */
        public final Fragment getItem(int position) {
            Fragment frag;
            Resources res;
            String path;
            String title;
            String caption;
            frag = null;

            res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery131301_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery131301_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery131301_photo_captions);

                if ((files != null) && (titles != null) && (captions != null)) {
                    path = "Gallery131301/gallery_755417_678369_131301/" + files[position];
                    title = titles[position];
                    caption = captions[position];

                    frag = PhotoViewerFragment.newInstance(path, title, caption, captionsVisible, imageCache);
                }
            }

            return frag;
        }

        /**
         * The superclass hands back the fragment already attached at this position when there is
         * one and calls getItem otherwise, so setFragmentCaptions can use this as a lookup. Each
         * call replaces the stored weak reference for the position.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object;
            PhotoViewerFragment photoFragment;
            WeakReference<Fragment> f;

            object = super.instantiateItem(container, position);

            if (object != null) {
                photoFragment = (PhotoViewerFragment)object;

                f = fragmentRefs.get(position);
                if (f != null) {
                    f.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return object;
        }
    }

    /**
     * Set to 2 before each request, and onRequestPermissionsResult matches the literal 2, so both
     * must change together.
     */
    private int permissionRequestCode;

    /**
     * Gate in front of setAsWallpaper: with write permission already granted it sets the current
     * page as wallpaper at once; otherwise it requests the permission, first showing an
     * explanation dialog when the system says a rationale is due, and the wallpaper step then runs
     * from onRequestPermissionsResult on a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        // Check if we have write permission
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String alertMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK continues to the request; Cancel uses the same listener but
                        // matches no case, so nothing further happens.
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery131301_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(alertMessage)
                        .setPositiveButton(android.R.string.ok, dlgListener)
                        .setNegativeButton(android.R.string.cancel, dlgListener)
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!defaultCaptionsOn)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            MenuItem sm = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (sm != null) {
                sm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                sm.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Wraps an ACTION_SEND for the photo in a chooser; the stream is a content Uri of the app's
     * FileAssetProvider followed by the asset path, so no copy to external storage is made here.
     * Returns null when sharing is off or the index has no photo path.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent sendIntent = null;
        Intent shareIntent = null;

        if (shareEnabled) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");

            String path = getPhotoPath(photoIndex);
            if (path != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app755417.provider.FileAssetProvider/" + path));
            } else {
                sendIntent = null;
            }

            if (sendIntent != null) {
                String chooserTitle = getString(R.string.share_using);
                shareIntent = Intent.createChooser(sendIntent, chooserTitle);
            }
        }

        return shareIntent;
    }

    /**
     * Streams the asset into the file in 8 KB chunks, truncating any existing content. An
     * IOException is logged and rethrown, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte buf[] = new byte[8192];

            int len;

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset folder plus the file name for a valid index and "" otherwise, e.g. index 5
     * with three files gives "", which every caller treats as no photo.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery131301_photo_files);

        if ((index >= 0) && (index < files.length) && (files[index] != "")) {
            path = "Gallery131301/gallery_755417_678369_131301/" + files[index];
        }
        return path;
    }

    /**
     * On API 9 and later, or when IntentHelper reports attach-data support, the photo is copied
     * out, resolved to a MediaStore content Uri and offered through an ATTACH_DATA chooser so
     * another app sets it; older devices stream the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        } else {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentHelper.supportsAttachData()) {
                String path = getPhotoPath(photoIndex);

                if (path == "") return;

                // wallpaperEnabled is true here because the method returned earlier otherwise, so
                // the copy always gets the wallpaper name.
                Uri imageUri = copyImageToPictures(photoIndex, wallpaperEnabled);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                File imageFile = new File(imageUri.getPath());
                String imagePath = imageFile.getAbsolutePath();

                // Looks up the copy's MediaStore row by its DATA path and reuses its id; if there
                // is none and the file exists, a new row pointing at the file is inserted. If
                // neither gives a Uri, the method ends without a toast.
                Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{imagePath}, null);
                imageUri = null;
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imagePath);

                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (imageCursor != null) imageCursor.close();

                if (imageUri != null) {
                    // Do the `Set as action`
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // These grants let the app chosen in the chooser read and write the image
                    // through the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);

                    final Intent chooserIntent = Intent.createChooser(intent, title);

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity can take the chooser, either IntentHelper's fallback
                        // opens, or the original asset rather than the copy is written straight to
                        // WallpaperManager.
                        if (IntentHelper.hasSystemChooser())
                            IntentHelper.openChooserFallback(this);
                        else {
                            // Fallback to WallpaperManager
                            try {
                                if (path != "") {
                                    try (InputStream fis = getResources().getAssets().open(path)) {
                                        // Set before setStream so WallpaperReceiver recognises the
                                        // WALLPAPER_CHANGED broadcast this call triggers.
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(fis);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            } else {
                // Use WallpaperManager when attaching data is not supported
                String path = getPhotoPath(photoIndex);

                // try-with-resources closes the asset stream whether setStream succeeds or throws.
                if (path != "") {
                    try (InputStream fis = getResources().getAssets().open(path)) {
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(fis);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, the page and the one to its right are both visible, so each gets the current
     * caption state without animation; position + 1 past the last page is filtered out by
     * setFragmentCaptions.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentView = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Out-of-range indices are ignored; the fragment is fetched through instantiateItem, which
     * builds it through getItem if none is attached yet.
     */
    private void setFragmentCaptions(int index, boolean show, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (pvf != null)
                pvf.setCaptionsVisible(show, animate);
        }
    }

    /**
     * Switches on the group ids set in onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 is
     * consumed with no action. All actions apply to the page currently shown.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = viewPager.getCurrentItem();
        boolean result = false;

        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled)
                        ensureStoragePermission();
                    result = true;
                    break;

                case 2:
                    result = true;
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(photoIndex);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }

                    result = true;
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Items are told apart only by group id, which onContextItemSelected switches on; their
        // item ids are all NONE.
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery131301_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isFeatureEnabled(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        // Unpinned detail styles are mapped to their pinned counterparts, e.g. UnpinnedNoImage
        // becomes PinnedNoImage; any other style passes through unchanged.
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is settled before the adapter is attached, so the first fragments built by
        // getItem start with the right state.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery131301_activity_title);

        if (savedInstanceState != null) {
            // A saved bundle without the key yields true here, not defaultCaptionsOn.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = defaultCaptionsOn;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // 16 dp gap between pages converted to pixels, e.g. 32 px at a display density of 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        int position = -1;

        if (showIndexFromIntent) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }

            // -1 means no position was passed; setCurrentItem with false jumps there without a
            // scroll animation.
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdManager.showBanner(this, layout, AdConfig.AdSize.Double);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back under the same key in onCreate and onRestoreInstanceState.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Same key and same missing-key default of true as in onCreate.
            captionsVisible = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with animation first, then every other live page
                // through fragmentRefs without animation; pages with no live fragment pick up the
                // new state in getItem when built.
                captionsVisible = !captionsVisible;

                int curPosition = viewPager.getCurrentItem();

                setFragmentCaptions(curPosition, captionsVisible, true);

                for (int position = 0; position < pagerAdapter.getCount(); position++) {
                    PhotoViewerFragment pvf = null;
                    WeakReference<Fragment> f = pagerAdapter.fragmentRefs.get(position);

                    if (f != null)
                        pvf = (PhotoViewerFragment)f.get();

                    if ((position != curPosition) && (pvf != null)) {
                        pvf.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.share:
                int photoIndex = viewPager.getCurrentItem();
                Intent shareIntent = createShareIntent(photoIndex);

                startActivity(shareIntent);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
