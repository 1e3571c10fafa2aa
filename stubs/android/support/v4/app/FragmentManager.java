/*
 * Stand-in for the Android support library (not served on Maven Central): hands on to the
 * activity's framework android.app.FragmentManager.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }
}
