package androidx.viewpager.widget;

// SKELETON: to be written
public abstract class PagerAdapter {
}
