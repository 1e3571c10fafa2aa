/*
 * Stand-in for the Android support library's ViewPager (not served on Maven Central), with only
 * the members that the app calls. It really pages: it holds the current page and its neighbours
 * side by side, follows a horizontal drag, settles on the neighbour page when the drag went a
 * third of the way, and tells the listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays the adapter's fragment pages side by side, keeps only the current page and its neighbours,
 * follows horizontal drags and reports them to the listener. Unlike the library's ViewPager, it
 * never animates a page change and never reports the settling scroll state (2).
 */
public class ViewPager extends ViewGroup {
    /** Page changes: the scroll state when a drag starts (1) and ends (0), the scroll position while it scrolls, and a new page. */
    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private final Map<Integer, Object> items = new HashMap<>();
    private final int touchSlop;
    private FragmentStatePagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private int pageMargin;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * The smoothScroll flag is ignored here, so the page jumps at once, while the library animates
     * the move when the flag is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed && listener != null)
            listener.onPageSelected(item);
    }

    /** Keeps the pages next to the current one and lets the others go. */
    private void populate() {
        items.entrySet().removeIf(item -> {
            boolean far = Math.abs(item.getKey() - current) > 1;
            if (far)
                adapter.destroyItem(this, item.getKey(), item.getValue());
            return far;
        });
        for (int position = Math.max(0, current - 1); position <= Math.min(current + 1, adapter.getCount() - 1); position++)
            if (!items.containsKey(position))
                items.put(position, adapter.instantiateItem(this, position));
        scrollTo(current * pageWidth(), 0);
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() + pageMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Map.Entry<Integer, Object> item : items.entrySet()) {
            View page = ((android.app.Fragment) item.getValue()).getView();
            if (page != null)
                page.layout(item.getKey() * pageWidth(), 0, item.getKey() * pageWidth() + r - l, b - t);
        }
        scrollTo(current * pageWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dragged = downX - ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging && listener != null)
                    listener.onPageScrollStateChanged(1);
                dragging = true;
                int x = Math.max(0, Math.min((int) (current * pageWidth() + dragged), (adapter.getCount() - 1) * pageWidth()));
                scrollTo(x, 0);
                int offsetPixels = x % pageWidth();
                if (listener != null)
                    listener.onPageScrolled(x / pageWidth(), offsetPixels / (float) pageWidth(), offsetPixels);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null)
                    listener.onPageScrollStateChanged(0);
                // Only the drag distance picks the page here; the library also weighs fling
                // velocity.
                if (Math.abs(dragged) > getWidth() / 3f)
                    setCurrentItem(current + (dragged > 0 ? 1 : -1), true);
                else
                    scrollTo(current * pageWidth(), 0);
                break;
        }
        return true;
    }
}
