package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

// SKELETON: to be written
public class ResourceUtil {
    public static Bitmap readBitMapW(Context context, Resources res, int resId, int width, int height) {
        return null;
    }

    public static Bitmap readBitMapH(Context context, Resources res, int resId, int width, int height) {
        return null;
    }
}
