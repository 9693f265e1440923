// Stand-in for the channel's GT SDK (analytics): logs each event and keeps it in EVENTS, in order.
package vng.com.gtsdk.core.analytic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GTAnalytics {
    // 每条: {事件名, 参数...}, 如 {"login", bundle}, {"customEvent", name, bundle}
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static GTAnalytics sendEvent(Context context) { return new GTAnalytics(); }

    private static void add(Object... e) {
        Log.d("GTAnalytics", Arrays.toString(e));
        EVENTS.add(e);
    }

    public void login(Bundle b) { add("login", b); }
    public void joinGroup(Bundle b) { add("joinGroup", b); }
    public void levelUp(Bundle b) { add("levelUp", b); }
    public void earnVirtualCurrency(Bundle b) { add("earnVirtualCurrency", b); }
    public void tutorialBegin(Bundle b) { add("tutorialBegin", b); }
    public void tutorialComplete(Bundle b) { add("tutorialComplete", b); }
    public void spendVirtualCurrency(Bundle b) { add("spendVirtualCurrency", b); }
    public void customEvent(String name, Bundle b) { add("customEvent", name, b); }
}
