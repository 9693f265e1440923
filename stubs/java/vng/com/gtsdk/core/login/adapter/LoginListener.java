package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

// SKELETON: to be written
public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(Error error);
}
