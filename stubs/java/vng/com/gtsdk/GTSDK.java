package vng.com.gtsdk;

import android.app.Activity;

import java.util.ArrayList;

import vng.com.gtsdk.core.model.UserInfo;

// SKELETON: to be written
public class GTSDK {
    public interface GTSDKListener {
        void onComplete();

        void onFail(int errCode, String errStr);
    }

    public static void INIT(Activity activity, ArrayList<?> kits, GTSDKListener listener) { }

    public static UserInfo currentUserInfo() { return null; }
}
