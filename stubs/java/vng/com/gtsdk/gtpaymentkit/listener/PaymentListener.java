package vng.com.gtsdk.gtpaymentkit.listener;

// SKELETON: to be written
public interface PaymentListener {
    void onSuccess();

    void onProcessing();

    void onCancel();

    void onFail(String message);
}
