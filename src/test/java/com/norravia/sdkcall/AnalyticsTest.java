package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnalyticsTest extends SdkTestBase {

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static int count(String tag, String prefix) {
        int n = 0;
        for (String line : logs(tag)) {
            if (line.startsWith(prefix)) n++;
        }
        return n;
    }

    private static String line(String tag, String prefix) {
        for (String line : logs(tag)) {
            if (line.startsWith(prefix)) return line;
        }
        throw new AssertionError("no " + tag + " line " + prefix + " in " + logs(tag));
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /** A custom event after login reaches Adjust (token from the settings, map as callback parameters), Facebook and Firebase. */
    @Test
    public void customEventReachesAllThree() {
        String uid = guestLogin().getAiriUID();
        sdk.SDKUserEventUpload("level_up", "{\"stage\":\"3\"}");
        assertEquals("trackEvent lvl001 callback parameters {AIRI_UID=" + uid + ", stage=3}", line("Adjust", "trackEvent lvl001"));
        String facebook = line("Facebook", "logEvent level_up");
        String firebase = line("FirebaseAnalytics", "logEvent level_up");
        for (String text : new String[]{facebook, firebase}) {
            assertTrue(text, text.contains("stage=3") && text.contains("AIRI_UID=" + uid));
        }
    }

    /** An event the settings give no Adjust token is not sent to Adjust but still to Facebook and Firebase; an empty map sends only the uid. */
    @Test
    public void eventTokenRules() {
        String uid = guestLogin().getAiriUID();
        ShadowLog.clear();
        sdk.SDKUserEventUpload("tutorial_done", "{\"step\":\"1\"}");
        assertEquals(0, count("Adjust", "trackEvent"));
        assertTrue(line("Facebook", "logEvent tutorial_done").contains("step=1"));
        assertTrue(line("FirebaseAnalytics", "logEvent tutorial_done").contains("step=1"));
        sdk.SDKUserEventUpload("level_up", "");
        assertEquals(1, count("Adjust", "trackEvent"));
        assertEquals("trackEvent lvl001 callback parameters {AIRI_UID=" + uid + "}", line("Adjust", "trackEvent"));
    }

    /** A new account sends account_create (Firebase sign_up) to all three; logging in to it again sends none. */
    @Test
    public void accountCreateOnNewAccountOnly() {
        String uid = guestLogin().getAiriUID();
        assertEquals("trackEvent acc001 callback parameters {AIRI_UID=" + uid + "}", line("Adjust", "trackEvent"));
        assertEquals("logEvent account_create {AIRI_UID=" + uid + "}", line("Facebook", "logEvent"));
        String signUp = line("FirebaseAnalytics", "logEvent sign_up");
        assertTrue(signUp, signUp.contains("method=0") && signUp.contains("AIRI_UID=" + uid));
        guestLogin();
        assertEquals(1, count("Adjust", "trackEvent"));
        assertEquals(1, count("Facebook", "logEvent"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent"));
    }

    /** Day-2 and day-7 retention go to all three on the login of that day, once each. */
    @Test
    public void retentionSentOnce() {
        guestLogin();
        NorraViaUtils.getInstance().getSp().put("retention", day(-1));
        guestLogin();
        guestLogin();
        NorraViaUtils.getInstance().getSp().put("retention", day(-7));
        guestLogin();
        guestLogin();
        assertEquals(1, count("Adjust", "trackEvent ret2d"));
        assertEquals(1, count("Facebook", "logEvent secondday_retention"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent retention_2d"));
        assertEquals(1, count("Adjust", "trackEvent ret7d"));
        assertEquals(1, count("Facebook", "logEvent seventhday_retention"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent retention_7d"));
    }

    /** A paid order's purchase event reaches all three with revenue and order id; ISO 4217 numeric codes map to letter codes, unknown ones to CNY. */
    @Test
    public void purchaseEventAndCurrencyCodes() {
        String uid = guestLogin().getAiriUID();
        NorraViaAnalyticsPlugin.getInstance().eventPurchurce("order-1", 840, "4.99");
        assertEquals("trackEvent pay001 callback parameters {AIRI_UID=" + uid + ", ORDER_ID=order-1}, revenue 4.99 USD, order id order-1",
                line("Adjust", "trackEvent pay001"));
        assertTrue(line("Facebook", "logPurchase").startsWith("logPurchase 4.99 USD"));
        String firebase = line("FirebaseAnalytics", "logEvent purchase");
        assertTrue(firebase, firebase.contains("transaction_id=order-1") && firebase.contains("currency=USD") && firebase.contains("value=4.99"));
        int[] codes = {392, 156, 410, 978};
        String[] letters = {"JPY", "CNY", "KRW", "CNY"};
        for (int i = 0; i < codes.length; i++) {
            NorraViaAnalyticsPlugin.getInstance().eventPurchurce("order-c" + i, codes[i], "120");
            assertTrue(line("Adjust", "trackEvent pay001 callback parameters {AIRI_UID=" + uid + ", ORDER_ID=order-c" + i)
                    .endsWith("revenue 120.0 " + letters[i] + ", order id order-c" + i));
        }
    }

    /** Resume and pause reach Adjust once it is set up from the settings. */
    @Test
    public void lifecycleReachesAdjust() {
        sdk.SDKOnResume();
        sdk.SDKOnPause();
        assertEquals(1, count("Adjust", "onResume"));
        assertEquals(1, count("Adjust", "onPause"));
    }

    /** Adjust set up with an empty or "none" app id gets no lifecycle calls. */
    @Test
    public void noLifecycleWithoutAdjustAppId() {
        try {
            for (String appId : new String[]{"none", ""}) {
                server.settings().put("ADJUST_APPID", appId);
                initSdk();
                AdjustPlugin.getInstance().initAdjust();
                sdk.SDKOnResume();
                sdk.SDKOnPause();
                assertEquals(0, count("Adjust", "onResume") + count("Adjust", "onPause"));
            }
        } finally {
            server.settings().put("ADJUST_APPID", "adjustapp001");
            initSdk();
            AdjustPlugin.getInstance().initAdjust();
        }
    }
}
