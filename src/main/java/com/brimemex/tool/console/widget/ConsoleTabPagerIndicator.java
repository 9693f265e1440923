package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

// SKELETON: to be written
public class ConsoleTabPagerIndicator extends LinearLayout {
    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setTabs(String[] tabs) { }
    public void setViewPager(ViewPager pager) { }
}
