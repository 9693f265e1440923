/*
 * Looks up layout and view ids by resource name at runtime, within the app's own package.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

// 按名字查资源 id (0: 没有)
public class RUtil {
    public static int getResLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
