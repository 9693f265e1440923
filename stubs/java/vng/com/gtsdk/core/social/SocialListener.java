package vng.com.gtsdk.core.social;

// SKELETON: to be written
public interface SocialListener<T> {
    void onSuccess(T result);

    void onFail(String message);

    void onCancel();
}
