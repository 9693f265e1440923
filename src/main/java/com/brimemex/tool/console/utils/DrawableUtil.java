/*
 * Builds a rounded button background whose color switches on the pressed state, with the corner
 * radius converted from dp to pixels.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {
    // 圆角按钮背景: 平时深灰, 按下深蓝 (白字都看得清)
    public static Drawable getConsoleButtonBackground(Context context) {
        // 8 dp converted to pixels: at density 2.0 the radius is 16 px.
        float radius = 8 * context.getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(0xFF1565C0, radius));
        // The empty state set matches every state, so it must come after the pressed entry,
        // because StateListDrawable picks the first match.
        states.addState(new int[0], rounded(0xCC333333, radius));
        return states;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
