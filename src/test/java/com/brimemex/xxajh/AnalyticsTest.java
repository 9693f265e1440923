/*
 * Robolectric tests that call the NativeCallJava analytics entry points and check what reaches the
 * fake DfgaPlatform and GTAnalytics event lists. Each test starts the device and launcher, empties
 * DfgaPlatform.EVENTS, and ends the launcher afterwards. dfga idles the main looper before
 * reading, so that anything posted to the main thread has been recorded, and it drops entries
 * whose third field starts with "alert_".
 */
package com.brimemex.xxajh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.wanmei.dfga.sdk.DfgaPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import shell.Launcher;
import shell.NativeCallJava;
import vng.com.gtsdk.core.analytic.GTAnalytics;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
        Launcher.launch();
        // Cleared after launch, so events emitted while launching do not appear in the
        // comparisons.
        DfgaPlatform.EVENTS.clear();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    static List<String> dfga() {
        shadowOf(Looper.getMainLooper()).idle();
        return DfgaPlatform.EVENTS.stream().filter(e -> !("" + e[2]).startsWith("alert_")).map(Arrays::toString).toList();
    }

    @Test
    public void roleLoginReachesDfga() {
        NativeCallJava.analysisEvent("roleLoginSuccess", "{\"ip\":\"1.2.3.4\",\"port\":80}");
        NativeCallJava.shellAnalysisEvent("roleLoginError", "{\"ip\":\"1.2.3.4\",\"port\":80,\"errorCode\":\"E1\",\"errorMessage\":\"bad\"}");
        assertEquals(List.of("[gameLoginCorrect, 3, 1.2.3.4:80]", "[gameLoginError, 3, 1.2.3.4:80, E1, bad]"), dfga());
    }

    @Test
    public void eventTypesAndDefaults() {
        NativeCallJava.analysisEvent("gameResReqSuccess", "{\"url\":\"u1\"}");
        NativeCallJava.analysisEvent("gameResReqError", "{\"ip\":\"h\",\"port\":1,\"error\":\"e\"}");
        NativeCallJava.analysisEvent("gameResDecSuccess", "{}");
        NativeCallJava.analysisEvent("gameResDecError", "{\"url\":\"u2\",\"error\":\"e\"}");
        NativeCallJava.analysisEvent("open_shop", "{\"id\":\"a\",\"n\":8080}");
        NativeCallJava.analysisEvent("roleLoginError", "");
        NativeCallJava.analysisEvent("roleLoginSuccess", "5");
        NativeCallJava.analysisEvent("gameResReqSuccess", "[1]");
        // Traced: a missing ip and port give ":", a missing url gives "url", JSON numbers in the
        // map become doubles (port 1 becomes 1.0, n 8080 becomes 8080.0), and "", "5" and "[1]"
        // are handled as if no fields were given, so the defaults apply.
        assertEquals(List.of("[uploadNetCorrect, 3, u1, , 1000, {url=u1}]",
                "[uploadNetError, 3, h:1, , e, , , {ip=h, port=1.0, error=e}]",
                "[gameUpdateCorrect, 3, url]",
                "[gameUpdateError, 3, u2, , e]",
                "[uploadEvent, 3, open_shop, {id=a, n=8080.0}]",
                "[gameLoginError, 3, :, , ]",
                "[gameLoginCorrect, 3, :]",
                "[uploadNetCorrect, 3, url, , 1000, {}]"), dfga());
    }

    @Test
    public void adEventsReachGtAnalytics() {
        NativeCallJava.analysisEventAD("tutorial_begin", "{\"roleName\":\"Ann\"}");
        NativeCallJava.analysisEventVn("tutorial_complete", "{\"roleName\":\"Ann\",\"prof\":2}");
        NativeCallJava.analysisEventVn("spend_virtual_currency", "{\"shopType\":1,\"itemSn\":\"s9\",\"itemNum\":3}");
        NativeCallJava.analysisEventAD("level_5", "{\"roleName\":\"Ann\"}");
        // Called only to idle the main looper so that the GT events are recorded.
        dfga();
        // A missing profession reads "0", and prof 2 becomes profession "2"; an unknown name such
        // as level_5 becomes a customEvent with an empty bundle.
        assertEquals("tutorialBegin Ann 0", ChannelSdkTest.gt(0, "roleName", "profession"));
        assertEquals("tutorialComplete Ann 2", ChannelSdkTest.gt(1, "roleName", "profession"));
        assertEquals("spendVirtualCurrency 1 s9 3", ChannelSdkTest.gt(2, "shopType", "itemSn", "itemNum"));
        assertEquals("customEvent level_5", ChannelSdkTest.gt(3));
        assertTrue(((Bundle) GTAnalytics.EVENTS.get(3)[2]).isEmpty());
    }
}
