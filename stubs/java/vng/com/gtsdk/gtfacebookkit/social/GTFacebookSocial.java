package vng.com.gtsdk.gtfacebookkit.social;

import android.content.Context;
import android.graphics.Bitmap;

import vng.com.gtsdk.core.social.SocialListener;

// SKELETON: to be written
public class GTFacebookSocial {
    public static void sharePhoto(Context context, Bitmap image, String caption, SocialListener<Object> listener) { }
}
