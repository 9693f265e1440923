package com.brimemex.tool.console.utils;

import android.content.Context;

// SKELETON: to be written
public class RUtil {
    public static int getResLayoutId(Context context, String name) { return 0; }
    public static int getResViewId(Context context, String name) { return 0; }
}
