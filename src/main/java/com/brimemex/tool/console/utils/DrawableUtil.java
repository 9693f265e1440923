package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

// SKELETON: to be written
public class DrawableUtil {
    public static Drawable getConsoleButtonBackground(Context context) { return null; }
}
