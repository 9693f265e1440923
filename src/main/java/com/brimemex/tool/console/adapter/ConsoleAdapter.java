/*
 * Builds one scrollable text page per tab name and appends each log line to the page whose tab
 * matches, for use as the pages of a ViewPager. The constructor creates every TextView up front
 * and wraps each in its own ScrollView. instantiateItem then only attaches that existing
 * ScrollView, and addLog routes each entry by the index of its tab name.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brimemex.tool.console.model.ConsoleLog;

import java.util.Arrays;
import java.util.List;

// 每个 tab 一页: ScrollView 里一个 TextView, 一行一条日志
public class ConsoleAdapter extends PagerAdapter {
    /**
     * Same order as mTexts: index i in this list selects page i.
     */
    private final List<String> mTabs;
    private final TextView[] mTexts;

    public ConsoleAdapter(Context context, String[] tabs) {
        mTabs = Arrays.asList(tabs);
        mTexts = new TextView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            mTexts[i] = new TextView(context);
            mTexts[i].setTextColor(Color.WHITE);
            // The ScrollView is not kept in a field; instantiateItem reaches it as the TextView's
            // parent.
            new ScrollView(context).addView(mTexts[i]);
        }
    }

    @Override
    public int getCount() {
        // Page count is fixed at construction.
        return mTexts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) mTexts[position].getParent();
        container.addView(page);
        return page;
    }

    // 不在 tabs 里的 tab 的日志不显示
    public void addLog(ConsoleLog log) {
        // indexOf compares with equals, so if tab names repeat the first one wins; an unknown tab
        // gives -1.
        int index = mTabs.indexOf(log.getTab());
        if (index >= 0) {
            // toString gives the timestamped line, and append keeps the earlier lines.
            mTexts[index].append(log + "\n");
        }
    }

    public void addLog(List<ConsoleLog> logs) {
        for (ConsoleLog log : logs) {
            addLog(log);
        }
    }

    public void clearLog() {
        for (TextView text : mTexts) {
            // Clears the text only; the tabs and pages stay.
            text.setText("");
        }
    }
}
