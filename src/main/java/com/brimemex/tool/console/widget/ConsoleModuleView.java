/*
 * Horizontal row (the LinearLayout default orientation) that shows each added module name as a
 * light gray label.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

// 模块名一行排开
public class ConsoleModuleView extends LinearLayout {
    public ConsoleModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addModule(String module) {
        TextView label = new TextView(getContext());
        label.setText(module);
        label.setTextColor(Color.LTGRAY);
        // Padding is in raw pixels, not dp.
        label.setPadding(16, 8, 16, 8);
        addView(label);
    }
}
