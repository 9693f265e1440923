/*
 * Robolectric tests that drive the channel layer through NativeCallJava against fake SDK classes.
 * Login must report the account to the engine, back-to-login must cause account changes and a
 * fresh login, payment must build a PaymentInfo, role submits must become GT analytics events,
 * sharing must load an image and return a result, and commonInterfaceFun must answer some codes
 * locally. Engine.calls records each call handed to the engine as a string; the helpers wait on or
 * parse those strings, and settle flushes work posted to the main thread and then to the GL
 * thread.
 */
package com.brimemex.xxajh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import host.Engine;
import shell.GameContext;
import shell.Launcher;
import shell.NativeCallJava;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
        Launcher.launch();
    }

    @After
    public void tearDown() {
        // CIVIC_TYPE is static and one test changes it, so it is reset here to keep later tests
        // from seeing 3.
        GameContext.CIVIC_TYPE = 0;
        Launcher.end();
    }

    /** Runs what is posted to the main thread, then what that queued on the GL thread. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.gl(() -> {});
    }

    /** GT analytics event i: its name (and custom name), then the bundle's values for keys. */
    static String gt(int i, String... keys) {
        Object[] e = GTAnalytics.EVENTS.get(i);
        // Events with more than two fields carry a name and a custom name, e.g. "customEvent
        // level_5"; the bundle is always the last field, and a key it lacks appends "null".
        StringBuilder s = new StringBuilder(e.length > 2 ? e[0] + " " + e[1] : (String) e[0]);
        for (String k : keys) {
            s.append(' ').append(((Bundle) e[e.length - 1]).getString(k));
        }
        return s.toString();
    }

    static long count(String call) {
        // Matches by prefix, so "setDeviceMsg" counts that call with any argument.
        return Engine.calls().stream().filter(c -> c.startsWith(call)).count();
    }

    /** Waits for the n-th account message and returns it; the device message follows it. */
    static JSONObject account(int n) throws Exception {
        // Polls for up to 5000 ms until exactly n device messages have arrived; on timeout, the
        // failure message lists every recorded call.
        assertTrue(Engine.calls().toString(), Launcher.until(() -> count("setDeviceMsg") == n, 5000));
        List<String> calls = Engine.calls();
        // The account string is the call just before the last "setDeviceMsg({})".
        int i = calls.lastIndexOf("setDeviceMsg({})") - 1;
        assertTrue(calls.get(i).startsWith("setAccountString("));
        // "setAccountString(" is 17 characters long, so the substring from 17 to length - 1 leaves
        // only the JSON between the parentheses.
        return new JSONObject(calls.get(i).substring(17, calls.get(i).length() - 1));
    }

    static String share(String pic) {
        return "{\"title\":\"T\",\"content\":\"C\",\"link\":\"L\",\"picUrl\":\"" + pic + "\"}";
    }

    @Test
    public void popupLoginSendsTheAccount() throws Exception {
        NativeCallJava.popupLogin(1);
        JSONObject a = account(1);
        assertEquals("vn", a.getString("pf"));
        assertEquals("device-1", a.getString("userId"));
        // The token is the session id of the fake SDK's current user, and that user id is
        // "device-1".
        assertEquals(GTSDK.currentUserInfo().sessionId, a.getString("token"));
        assertEquals("vn", a.getString("pfSub"));
        assertEquals("device-1", a.getString("mac"));
        assertEquals("gp", a.getString("pl"));
        assertTrue(NativeCallJava.IsLoginSuccess());
        assertFalse(NativeCallJava.IsUsePopUpLogin());
        // A successful login is also logged to GT analytics as event 0, with loginType "0".
        assertEquals("login 0", gt(0, "loginType"));
    }

    @Test
    public void backToLoginThenSwitchAccount() throws Exception {
        NativeCallJava.popupLogin(1);
        String token = account(1).getString("token");
        NativeCallJava.backToLogin();
        // The account change arrives asynchronously, so the test waits for it; after that the
        // session is gone and popup login is back on.
        assertTrue(Launcher.until(() -> count("accountChange") == 1, 3000));
        assertFalse(NativeCallJava.IsLoginSuccess());
        assertTrue(NativeCallJava.IsUsePopUpLogin());
        assertNull(GTSDK.currentUserInfo());
        // Code 1 starts a new login and returns 0 at once; the second account carries a new token,
        // and a second accountChange is counted.
        assertEquals(0, NativeCallJava.commonInterfaceFun(1, "{}"));
        assertNotEquals(token, account(2).getString("token"));
        assertEquals(2, count("accountChange"));
        assertTrue(NativeCallJava.IsLoginSuccess());
    }

    @Test
    public void payBuildsTheRequestAndCountsOnlyPaid() throws Exception {
        NativeCallJava.popupLogin(1);
        account(1);
        // The product id fills appTransID, itemID and addInfo, and the cost 50 becomes amount
        // 50.0.
        NativeCallJava.gamePay("gem50", "50 Gems", 50, "r1", 7);
        settle();
        PaymentInfo p = GTPaymentManager.LAST;
        assertEquals("device-1 7 gem50 gem50 gem50 r1 50 Gems", String.join(" ",
                p.userID, p.serverID, p.appTransID, p.itemID, p.addInfo, p.roleID, p.itemDisplayName));
        assertEquals(50.0, p.amount, 0);
        // The only event so far is the login: this payment did not complete, so no earn event was
        // logged.
        assertEquals(1, GTAnalytics.EVENTS.size());
        // With PAYS set, the fake payment completes, and the next pay logs earnVirtualCurrency
        // with produceId and price.
        GTPaymentManager.PAYS = true;
        NativeCallJava.gamePay("gem99", "99 Gems", 99, "r1", 7);
        settle();
        assertEquals("earnVirtualCurrency gem99 99", gt(1, "produceId", "price"));
    }

    @Test
    public void submitUserInfoTypes() {
        String full = "{\"goldLeft\":1,\"ip\":\"h\",\"port\":1,\"prof\":\"5\"}";
        // Five submits give four events: type 1 gives joinGroup, type 2 gives none, and each type
        // 3 gives levelUp.
        NativeCallJava.submitUserInfo(1, "r1", "Ann", "s7", "East", 12, 0, "", full);
        NativeCallJava.submitUserInfo(2, "r1", "Ann", "s7", "East", 12, 0, "", full);
        NativeCallJava.submitUserInfo(3, "r1", "Ann", "s7", "East", 12, 0, "", full);
        // Without "port", or with info that is not JSON as in the next call, levelUp still carries
        // the level, but profession is empty.
        NativeCallJava.submitUserInfo(3, "r1", "Ann", "s7", "East", 13, 0, "", full.replace("\"port\"", "\"p\""));
        NativeCallJava.submitUserInfo(3, "r1", "Ann", "s7", "East", 14, 0, "", "x");
        settle();
        assertEquals(4, GTAnalytics.EVENTS.size());
        assertEquals("joinGroup s7 East", gt(0, "serverId", "serverName"));
        assertEquals("levelUp Ann 5 12 r1", gt(1, "roleName", "profession", "level", "roleId"));
        assertEquals("levelUp 13 ", gt(2, "level", "profession"));
        assertEquals("levelUp 14 ", gt(3, "level", "profession"));
    }

    @Test
    public void shareSendsThePhotoAndTheResult() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.png");
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Type 11 with a picUrl pointing to an 8x4 PNG: the fake Facebook share gets that bitmap
        // and the title "T" as caption, and the engine gets result 1, "Shared".
        NativeCallJava.shareByType(11, "shot", share(png.getPath()));
        assertTrue(Launcher.until(() -> Engine.calls().contains("sendLuaShareResult(1, Shared)"), 3000));
        assertEquals(8, GTFacebookSocial.IMAGE.getWidth());
        assertEquals("T", GTFacebookSocial.CAPTION);
    }

    @Test
    public void shareUsesTheShotWithoutUrlAndFailsWithoutPicture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        // A picUrl to a missing file fails with result 0 even though the shot exists; an empty
        // picUrl falls back to the shotName path and succeeds, and the results are checked in that
        // order.
        NativeCallJava.shareByType(11, png.getPath(), share("/none.png"));
        settle();
        NativeCallJava.shareByType(11, png.getPath(), share(""));
        settle();
        assertEquals(List.of("sendLuaShareResult(0, Share failed)", "sendLuaShareResult(1, Shared)"),
                Engine.calls().stream().filter(c -> c.startsWith("sendLua")).toList());
    }

    @Test
    public void commonInterfaceLocalAnswers() {
        GameContext.CIVIC_TYPE = 3;
        // Code 6 returns CIVIC_TYPE, set to 3 above; the other codes return fixed values that are
        // asserted as they stand.
        assertEquals(3, NativeCallJava.commonInterfaceFun(6, ""));
        assertEquals(0, NativeCallJava.commonInterfaceFun(11, ""));
        assertEquals(1, NativeCallJava.commonInterfaceFun(12, ""));
        assertEquals(7, NativeCallJava.commonInterfaceFun(9000, ""));
        assertEquals(1, NativeCallJava.commonInterfaceFun(9001, ""));
        NativeCallJava.specialFunctionForChannel("vn", 1, "{}");
        // Only requires that the call and the work it posts run without throwing.
        settle();
    }
}
