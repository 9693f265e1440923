package com.brimemex.tool.console.utils;

import android.content.Context;

// SKELETON: to be written
public class ResManager {
    private static final ResManager INSTANCE = new ResManager();
    public static ResManager getInstance() { return INSTANCE; }
    public int getDimen(Context context, String name) { return 0; }
    public int getDimen(Context context, String name, boolean toPx) { return 0; }
    public String getString(Context context, String name) { return ""; }
}
