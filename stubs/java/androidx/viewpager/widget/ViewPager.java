// Stands in for androidx.viewpager.widget.ViewPager (not served here): shows the adapter's current page, no swiping.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context) { super(context); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() { return adapter; }

    /**
     * Unlike androidx, the item is not clamped to 0..getCount()-1, and listeners get
     * onPageSelected even when the item is unchanged.
     */
    public void setCurrentItem(int item) {
        currentItem = item;
        removeAllViews();
        adapter.instantiateItem(this, item);
        for (OnPageChangeListener l : listeners) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() { return currentItem; }

    public void addOnPageChangeListener(OnPageChangeListener listener) { listeners.add(listener); }
}
