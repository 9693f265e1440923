// Stands in for androidx.viewpager.widget.PagerAdapter (androidx ViewPager, not served here): the members the console uses.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    // as in androidx: adds the page for position to container and returns it
    public abstract Object instantiateItem(ViewGroup container, int position);
}
