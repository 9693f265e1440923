package vng.com.gtsdk.core.analytic;

import android.content.Context;
import android.os.Bundle;

// SKELETON: to be written
public class GTAnalytics {
    public static GTAnalytics sendEvent(Context context) { return new GTAnalytics(); }
    public void login(Bundle b) { }
    public void joinGroup(Bundle b) { }
    public void levelUp(Bundle b) { }
    public void earnVirtualCurrency(Bundle b) { }
    public void tutorialBegin(Bundle b) { }
    public void tutorialComplete(Bundle b) { }
    public void spendVirtualCurrency(Bundle b) { }
    public void customEvent(String name, Bundle b) { }
}
