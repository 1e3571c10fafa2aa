package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * The app's base activity. Before the screen looks up its views, onCreate applies the detail style
 * that a detail screen picks, drops the action bar when the screen has no toolbar, and sets the
 * screen's content view.
 */
public abstract class MivorioActivity extends FragmentActivity {
    public static class ActivityHelper {
        /** A feature is enabled when the app holds a bool resource feature_<name> that is true. */
        public boolean isFeatureEnabled(Context context, String feature) {
            Resources res = context.getResources();
            int id = res.getIdentifier("feature_" + feature, "bool", context.getPackageName());
            // getIdentifier returns 0 when no such resource exists, so a missing flag reads as
            // disabled.
            return (id != 0) && res.getBoolean(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme style and the window feature must come before super.onCreate and
        // setContentView. The window rejects feature requests once content is set.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        if (!isToolbarEnabled())
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Subclasses set their layout here, after the window is configured, so their views inflate
        // with the applied style.
        setContentView();
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected abstract boolean isDetailActivity();

    /** Detail screens start from the unpinned style with no background image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
