/*
 * Decodes a drawable resource and rescales it so that one side matches the given size while the
 * aspect ratio is kept.
 */
package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源图片按比例缩放
 */
public class ResourceUtil {
    // 宽度铺满，高度按比例
    public static Bitmap readBitMapW(Context context, Resources res, int resId, int width, int height) {
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        // The height is computed in integer math with the multiply done first: a 200x100 bitmap at
        // width 400 gives 100*400/200 = 200.
        return Bitmap.createScaledBitmap(bmp, width, bmp.getHeight() * width / bmp.getWidth(), true);
    }

    // 高度铺满，宽度按比例
    public static Bitmap readBitMapH(Context context, Resources res, int resId, int width, int height) {
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createScaledBitmap(bmp, bmp.getWidth() * height / bmp.getHeight(), height, true);
    }
}
