/*
 * Stand-in for the Android support library (not served on Maven Central): an Activity whose
 * support fragment manager is its framework FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /**
     * A new wrapper each call, unlike the library, which returns one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
