/*
 * Resolves dimension and string resources by name through one shared instance, returning a
 * dimension either in pixels or converted back to scaled units.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResManager {
    private static final ResManager INSTANCE = new ResManager();

    public static ResManager getInstance() {
        return INSTANCE;
    }

    public int getDimen(Context context, String name) {
        return getDimen(context, name, true);
    }

    // toPx = false: 按写法的值 (sp), 给 setTextSize 用
    public int getDimen(Context context, String name, boolean toPx) {
        Resources res = context.getResources();
        // getDimensionPixelSize rounds to whole pixels; an unknown name resolves to id 0, which
        // getDimensionPixelSize rejects with an exception.
        int px = res.getDimensionPixelSize(res.getIdentifier(name, "dimen", context.getPackageName()));
        // Dividing by scaledDensity reverses the sp conversion: 14sp at scaledDensity 3.0 is 42
        // px, and 42 / 3.0 rounds back to 14.
        return toPx ? px : Math.round(px / res.getDisplayMetrics().scaledDensity);
    }

    public String getString(Context context, String name) {
        Resources res = context.getResources();
        return res.getString(res.getIdentifier(name, "string", context.getPackageName()));
    }
}
