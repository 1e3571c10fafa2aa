/*
 * Stand-in for the Android support library (not served on Maven Central): a support Fragment is
 * the framework's android.app.Fragment.
 */
package android.support.v4.app;

/**
 * Unlike the library's Fragment, this is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
