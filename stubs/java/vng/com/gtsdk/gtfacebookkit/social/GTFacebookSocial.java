// Stand-in for the channel's GT SDK (Facebook photo share): succeeds with an image, fails without.
package vng.com.gtsdk.gtfacebookkit.social;

import android.content.Context;
import android.graphics.Bitmap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.social.SocialListener;

public class GTFacebookSocial {
    public static Bitmap IMAGE;   // the last share
    public static String CAPTION;

    public static void sharePhoto(Context context, Bitmap image, String caption, SocialListener<Object> listener) {
        IMAGE = image;
        CAPTION = caption;
        GTSDK.post(() -> {
            if (image != null) listener.onSuccess(caption);
            else listener.onFail("no image");
        });
    }
}
