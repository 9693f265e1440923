package vng.com.gtsdk;

import android.app.Activity;

import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

// SKELETON: to be written
public class GTPaymentManager {
    public static void pay(Activity activity, PaymentInfo info, PaymentListener listener) { }
}
