package com.norravia.sdkcall;

import static com.norravia.sdkcall.AccountJobsTest.loginCode;
import static com.norravia.sdkcall.AccountJobsTest.mailCode;
import static com.norravia.sdkcall.AccountJobsTest.newEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.utils.GetDeviceId;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import org.junit.Test;

/** The rules the account jobs rest on: the cached login's next platform, login result codes, the birthday check, the device id. */
public class AccountRulesTest extends SdkTestBase {

    private static void assertNext(LoginCache cache, int unlinked, int expected) {
        cache.unlink(unlinked);
        assertEquals(expected, cache.login_platfrom);
        assertEquals(expected, NorraViaUtils.getInstance().getLoginPlatfrom());
        assertEquals(expected, new LoginCache().getCache().login_platfrom);
    }

    /** After an unlink the cached login falls to Yostar, Google, Twitter, Facebook, then the device. */
    @Test
    public void unlinkPicksNextPlatform() {
        guestLogin();
        LoginCache cache = new LoginCache().getCache();
        cache.login_yostar = "y@example.com";
        cache.login_google = "g@example.com";
        cache.login_twitter = "tw";
        cache.login_facebook = "fb";
        assertNext(cache, Platform.YOSTAR.getIndex(), Platform.GOOGLE.getIndex());
        assertNext(cache, Platform.GOOGLE_PLAY.getIndex(), Platform.TWITTER.getIndex());
        assertNext(cache, Platform.TWITTER.getIndex(), Platform.FACEBOOK.getIndex());
        assertNext(cache, Platform.FACEBOOK.getIndex(), Platform.DEVICE.getIndex());
    }

    /** The cached login is the platform of the last login: a guest login after an e-mail login is cached as the device. */
    @Test
    public void cacheKeepsPlatformOfLastLogin() {
        guestLogin();
        String email = newEmail();
        assertEquals(0, loginCode(Platform.YOSTAR, email, mailCode(email), true));
        assertEquals(Platform.YOSTAR.getIndex(), new LoginCache().getCache().login_platfrom);
        guestLogin();
        assertEquals(Platform.DEVICE.getIndex(), new LoginCache().getCache().login_platfrom);
        assertEquals(Platform.DEVICE.getIndex(), NorraViaUtils.getInstance().getLoginPlatfrom());
    }

    /** Login replies map to codes: uid/token mismatch 100110 (dropping the stored login), unregistered e-mail 100180, no mailed code 100304. */
    @Test
    public void loginResultCodes() {
        guestLogin();
        NorraViaUtils.getInstance().getSp().put("device_token", "stale");
        assertEquals(100110, loginCode(Platform.DEVICE, "", "", false));
        assertEquals("", NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", ""));

        String email = newEmail();
        assertEquals(100304, loginCode(Platform.YOSTAR, email, "123456", false));
        assertEquals(100180, loginCode(Platform.YOSTAR, email, mailCode(email), false));
    }

    /**
     * A birthday that is no calendar day (non-lenient yyyyMMdd) fails with 100170 and sends no
     * request, whose answer (100160 once a birthday is set) would follow as a second report.
     */
    @Test
    public void birthdayFormatCheckedBeforeRequest() throws InterruptedException {
        guestLogin();
        Result set = new Result();
        sdk.SDKSetBirth("20000101", set);
        assertEquals(0, set.await().code);
        Result bad = new Result();
        sdk.SDKSetBirth("20000230", bad);
        assertTrue(bad.done);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(100170, bad.code);
    }

    /** Without an advertising id, a device with the known shared android id gets one random id, delivered and stored alike. */
    @Test
    public void sharedAndroidIdGivesOneDeviceId() {
        activity.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE).edit().putString("id", "").commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", "");
        String[] delivered = new String[1];
        GetDeviceId.getDeviceStringId(activity, id -> delivered[0] = id);
        await(() -> delivered[0] != null);
        assertEquals(delivered[0], NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null));
    }
}
