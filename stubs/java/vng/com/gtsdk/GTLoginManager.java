// Stand-in for the channel's GT SDK (sign-in): a guest account named by the device id, fresh session each time.
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;

public class GTLoginManager {
    public static void autoLogin(Activity activity, LoginListener listener) {
        GTSDK.post(() -> {
            UserInfo u = new UserInfo();
            u.userId = Utils.getDeviceID();
            u.sessionId = UUID.randomUUID().toString();
            u.type = 0; // 游客
            GTSDK.user = u;
            listener.onSuccess(u);
        });
    }

    public static void logout(Context context) {
        GTSDK.user = null;
    }
}
