/*
 * Assembles the console panel in code as a RelativeLayout, with the module row at the top, the tab
 * indicator below it and the page ViewPager below that. Getters expose each child so callers can
 * wire them together. Each child that others are placed against gets a generated id, because
 * RelativeLayout BELOW rules refer to siblings by id.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

// 代码搭的控制台面板 (布局 console 加载失败时用): 模块、tab 标签、页面, 从上到下
public class ConsoleLayout extends RelativeLayout {
    private final ConsoleModuleView mModuleView;
    private final ConsoleTabPagerIndicator mIndicator;
    private final ViewPager mViewPager;

    public ConsoleLayout(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        mModuleView = new ConsoleModuleView(context, null);
        // Must be set before below(mModuleView) reads the id.
        mModuleView.setId(generateViewId());
        addView(mModuleView);
        mIndicator = new ConsoleTabPagerIndicator(context, null);
        mIndicator.setId(generateViewId());
        addView(mIndicator, below(mModuleView));
        mViewPager = new ViewPager(context);
        // The ViewPager gets no id, because nothing is placed relative to it.
        addView(mViewPager, below(mIndicator));
    }

    private static LayoutParams below(View view) {
        // Full width and wrap height, placed under the given view's id.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, view.getId());
        return params;
    }

    public ConsoleModuleView getConsoleModuleView() {
        return mModuleView;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public ConsoleTabPagerIndicator getConsoleTabPagerIndicator() {
        return mIndicator;
    }
}
