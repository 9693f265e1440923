package com.brimemex.tool.console.adapter;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;

import com.brimemex.tool.console.model.ConsoleLog;

import java.util.List;

// SKELETON: to be written
public class ConsoleAdapter extends PagerAdapter {
    public ConsoleAdapter(Context context, String[] tabs) { }
    public void addLog(ConsoleLog log) { }
    public void addLog(List<ConsoleLog> logs) { }
    public void clearLog() { }
}
