package com.brimemex.tool.console.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

// SKELETON: to be written
public class ConsoleLayout extends RelativeLayout {
    public ConsoleLayout(Context context) { super(context); }
    public ConsoleModuleView getConsoleModuleView() { return null; }
    public ViewPager getViewPager() { return null; }
    public ConsoleTabPagerIndicator getConsoleTabPagerIndicator() { return null; }
}
