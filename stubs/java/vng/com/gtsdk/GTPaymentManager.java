// Stand-in for the channel's GT SDK (billing): answers unpaid unless a test sets PAYS.
package vng.com.gtsdk;

import android.app.Activity;

import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class GTPaymentManager {
    public static boolean PAYS;       // only tests set this
    public static PaymentInfo LAST;   // the last request

    public static void pay(Activity activity, PaymentInfo info, PaymentListener listener) {
        LAST = info;
        GTSDK.post(() -> {
            if (PAYS) listener.onSuccess();
            else listener.onFail("unpaid");
        });
    }
}
