/*
 * A ViewPager with a public currentView slot, which GalleryTest expects to be null once the page
 * changes.
 */
package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    public View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
