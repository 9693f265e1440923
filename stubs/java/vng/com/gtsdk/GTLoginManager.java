package vng.com.gtsdk;

import android.app.Activity;
import android.content.Context;

import vng.com.gtsdk.core.login.adapter.LoginListener;

// SKELETON: to be written
public class GTLoginManager {
    public static void autoLogin(Activity activity, LoginListener listener) { }

    public static void logout(Context context) { }
}
