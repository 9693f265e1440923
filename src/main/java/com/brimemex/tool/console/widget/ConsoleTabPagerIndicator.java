/*
 * Row of tab labels kept in step with a ViewPager. Clicking a label selects its page, and a
 * page-change listener recolors the labels so the current one is yellow. setViewPager must be
 * called before setTabs, because setTabs and the click handlers read mPager.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

// tab 标签: 点一下切到那一页, 当前页的标签为黄色
public class ConsoleTabPagerIndicator extends LinearLayout {
    private ViewPager mPager;

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(String[] tabs) {
        // Rebuilding from scratch keeps each child's index equal to its tab's index, which mark
        // and the click handler rely on.
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView label = new TextView(getContext());
            label.setText(tabs[i]);
            label.setPadding(16, 8, 16, 8);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onPageSelected, and with it mark, fires only if the page actually changes.
                    mPager.setCurrentItem(index);
                }
            });
            addView(label);
        }
        // Colors the new labels at once, since no page-change event fires for the page already
        // shown.
        mark(mPager.getCurrentItem());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
    }

    /**
     * Child i is treated as the label of page i; all other labels turn white.
     */
    private void mark(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? Color.YELLOW : Color.WHITE);
        }
    }
}
