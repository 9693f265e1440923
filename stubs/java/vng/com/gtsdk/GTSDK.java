// Stand-in for the channel's GT SDK (init): keeps the application context, completes on the main thread.
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vng.com.gtsdk.core.model.UserInfo;

public class GTSDK {
    public interface GTSDKListener {
        void onComplete();

        void onFail(int errCode, String errStr);
    }

    public static Context appContext;
    static UserInfo user;

    public static void INIT(Activity activity, ArrayList<?> kits, GTSDKListener listener) {
        appContext = activity.getApplicationContext();
        post(listener::onComplete);
    }

    public static UserInfo currentUserInfo() {
        return user;
    }

    // 回调在主线程上, 和真的 SDK 一样晚于调用返回
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
