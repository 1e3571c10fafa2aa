package com.mivorio.dev678369.app755417;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's ads. No ad network is built in: showBanner is a stand-in that fills the layout with a
 * plain banner. It keeps the interstitial's ad state, which clearAdState resets.
 */
public class AdManager {
    /** One of AdState's values. */
    static int adState = AdState.IDLE;

    public static void clearAdState() {
        adState = AdState.IDLE;
    }

    public static void showBanner(Activity activity, LinearLayout layout, AdConfig.AdSize size) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFD54F);
        // Converts the size's dp height to pixels for this display: at density 2.0, Double's 100
        // dp gives 200 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.heightDp, activity.getResources().getDisplayMetrics());
        // The layout is cleared first, so repeated calls leave exactly one banner in it.
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
