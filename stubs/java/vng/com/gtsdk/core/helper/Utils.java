// Stand-in for the channel's GT SDK (device id): ANDROID_ID through the context INIT kept.
package vng.com.gtsdk.core.helper;

import android.provider.Settings;

import vng.com.gtsdk.GTSDK;

public class Utils {
    public static String getDeviceID() {
        return Settings.Secure.getString(GTSDK.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
