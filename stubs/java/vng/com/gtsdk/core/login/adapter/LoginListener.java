// Stand-in for the channel's GT SDK (sign-in callback).
package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(Error error);
}
