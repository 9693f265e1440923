package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: to be written
public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;

    public ViewPager(Context context) { super(context); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setAdapter(PagerAdapter adapter) { this.adapter = adapter; }
    public PagerAdapter getAdapter() { return adapter; }
}
