package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written
public class ConsoleModuleView extends LinearLayout {
    public ConsoleModuleView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void addModule(String module) { }
}
