/*
 * Robolectric tests of the gallery screen Gallery131301_Content. They cover its title, action bar,
 * three pages, photo loading, banner and menu, along with swiping, clamping of the index_position
 * extra, and caption toggling across recreation. Helpers start the screen, register a fake handler
 * for an intent, and find a page by where the pager lays it out. Each lookup idles the main looper
 * first, so pending layout passes have finished.
 */
package com.mivorio.dev678369.app755417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * setup() runs create, start, postCreate, resume and visible, so the views are already laid
     * out when it returns.
     */
    static ActivityController<Gallery131301_Content> start(Intent intent) {
        return Robolectric.buildActivity(Gallery131301_Content.class, intent).setup();
    }

    /** Lets another app take intent, with checkActivities(true) in force. */
    static void handled(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "other.app";
        handler.activityInfo.name = "Handler";
        // With checkActivities(true), startActivity throws ActivityNotFoundException for any
        // intent that has no registered handler; the store and wallpaper fallbacks rely on this.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /** The page view that the pager holds at position, found by where the pager lays it out. */
    static ViewGroup page(Gallery131301_Content screen, int position) {
        // Idling first lets posted layout passes finish, so the child positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
            View child = screen.viewPager.getChildAt(i);
            // Pages sit side by side, each one pager-width wide, so left divided by width gives
            // the index: with width 480, a child at left 960 is page 2. A child of width 0 has not
            // been laid out and is skipped.
            if (child.getWidth() > 0 && child.getLeft() / child.getWidth() == position)
                return (ViewGroup) child;
        }
        return null;
    }

    static boolean captionShown(Gallery131301_Content screen, int position) {
        return page(screen, position).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsEachPhotoOnItsPageWithTitleBannerAndMenu() throws Exception {
        Gallery131301_Content screen = start(new Intent()).get();
        assertEquals("Gallery", screen.getTitle());
        assertTrue(screen.getActionBar().isShowing());
        TypedValue overlay = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.windowActionBarOverlay, overlay, true);
        // An overlay value of 0 means false, so the pager sits below the action bar rather than
        // under it.
        assertEquals(0, overlay.data);
        assertEquals(3, screen.pagerAdapter.getCount());
        assertEquals(0, screen.viewPager.getCurrentItem());

        ImageView photo = (ImageView) page(screen, 0).getChildAt(0);
        // Glide decodes off the main thread. This polls up to 200 times, 10 ms apart, about two
        // seconds in all, idling the looper each time so the result gets delivered.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // The first photo is portrait, 3 wide to 4 high within 0.01, and is decoded as ARGB_8888.
        assertEquals(3 / 4f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        LinearLayout ad = screen.findViewById(R.id.contentAdLayout);
        // showBanner empties the layout and then adds exactly one banner of non-zero height.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0).getHeight() > 0);

        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The captions item is absent from the menu that onCreateOptionsMenu fills, while share
        // and set_as_wallpaper are present.
        assertNull(menu.findItem(R.id.captions));
        assertTrue(menu.findItem(R.id.share) != null);
        assertTrue(menu.findItem(R.id.set_as_wallpaper) != null);
    }

    @Test
    public void swipeMovesToTheNeighbourPageAndTellsTheScreen() {
        Gallery131301_Content screen = start(new Intent()).get();
        // This call is made only for its looper idle, so the pages exist before the swipe.
        page(screen, 0);
        // Any non-null value will do; the check after the swipe sees it cleared.
        screen.viewPager.currentView = screen.viewPager;
        long now = SystemClock.uptimeMillis();
        // Each row gives an action and an x position at y 100: down at 300, moves to 200 and 20,
        // and up at 20. That is a 280-pixel leftward drag.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}})
            screen.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) e[0], e[1], 100, 0));
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertNull(screen.viewPager.currentView);
        // Once page 1 is current, the pager also builds its neighbour on the right, page 2.
        assertTrue(page(screen, 2) != null);
    }

    @Test
    public void indexPositionOpensThatPageAndOutsideIndexesStayInRange() {
        // Index 2 opens the last page, 7 is clamped down to page 2, and -1 is clamped up to page
        // 0.
        assertEquals(2, start(new Intent().putExtra("index_position", 2)).get().viewPager.getCurrentItem());
        assertEquals(2, start(new Intent().putExtra("index_position", 7)).get().viewPager.getCurrentItem());
        assertEquals(0, start(new Intent().putExtra("index_position", -1)).get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleEveryLivePageAndSurviveARecreation() {
        ActivityController<Gallery131301_Content> controller = start(new Intent());
        Gallery131301_Content screen = controller.get();
        // On a fresh start, captions are hidden on both live pages.
        assertTrue(!captionShown(screen, 0) && !captionShown(screen, 1));

        // A single toggle reaches every page that the pager holds, not just the current one.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionShown(screen, 0) && captionShown(screen, 1));

        // recreate() saves the state and builds a new screen, so the caption choice must come back
        // from the saved state.
        screen = controller.recreate().get();
        assertTrue(captionShown(screen, 0) && captionShown(screen, 1));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        screen = controller.recreate().get();
        assertTrue(!captionShown(screen, 0) && !captionShown(screen, 1));
    }

    @Test
    public void savedStateWithoutTheCaptionKeyShowsCaptions() {
        // A non-null saved Bundle without the caption key shows captions, whereas a fresh start
        // with no saved state hides them.
        Gallery131301_Content screen = Robolectric.buildActivity(Gallery131301_Content.class)
                .create(new Bundle()).start().resume().visible().get();
        assertTrue(captionShown(screen, 0));
    }
}
