/*
 * Stand-in for the Android support library (not served on Maven Central): gives ViewPager its
 * pages as fragments added to the pager. A page's fragment is found again by its tag, also after
 * the framework restored it in a recreated activity, so that its own state stays.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + position;
        android.app.Fragment fragment = fragmentManager.fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            fragmentManager.fm.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Unlike the library, this drops the page's saved state on removal.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.fm.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
