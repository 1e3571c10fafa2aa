/*
 * Not an assertion test: it starts the activity that the package's launch intent names and waits
 * up to about two seconds for the visible page's photo to load. It then prints the title and
 * whether the action bar shows, then a tree of the views inside the window. Last come the
 * one-based page number, the photo's intrinsic size or "not loaded", and the options menu titles.
 */
package com.mivorio.dev678369.app755417;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app under Robolectric as Android does: the manifest's launcher activity, with the
 * "index_position" extra when -Dindex is given, and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartGallery [-Dindex=2]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGallery {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry, just as the home screen would
        // resolve it, rather than from a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("index") != null)
            intent.putExtra("index_position", Integer.parseInt(System.getProperty("index")));
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        ImageView photo = null;
        // This polls up to 100 times, 20 ms apart, idling the main looper so Glide's result is
        // delivered. photo stays null if nothing loads and is printed as not loaded.
        for (int i = 0; i < 100 && (photo = currentPhoto(activity)) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A hidden action bar adds the suffix " (hidden)" after the title.
        System.out.println("Title bar: " + activity.getTitle() + (activity.getActionBar().isShowing() ? "" : " (hidden)"));
        System.out.println("Visible views:");
        print(activity.getWindow().getDecorView(), "  ");
        Drawable drawable = photo == null ? null : photo.getDrawable();
        // getCurrentItem is zero-based, so 1 is added to give a human page number.
        System.out.println("Current page: " + (((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem() + 1));
        System.out.println("Current photo: " + (drawable == null ? "not loaded"
                : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.print("Options menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.print(" [" + item.getTitle() + "]");
        }
        System.out.println();
    }

    /** The photo of the page that lies in the pager's visible window. */
    private static ImageView currentPhoto(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view: at
            // scroll 480 with 480-wide pages, that is the page at left 480.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                ImageView photo = (ImageView) ((ViewGroup) page).getChildAt(0);
                // A page still without a drawable counts as not found, so the caller keeps
                // polling.
                return photo.getDrawable() == null ? null : photo;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A hidden or zero-width view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
            return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that lies wholly left or right of the window, such as an off-screen pager page,
        // is skipped too.
        if (at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0)
            return;
        // TextViews print their text in quotes. Each line gives the class, size and window
        // position, and each level of children is indented two more spaces.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
