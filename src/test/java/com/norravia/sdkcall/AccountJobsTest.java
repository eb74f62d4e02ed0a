package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

/** The account jobs a native game runs through NorraViaInstance, each from its call to its result. */
public class AccountJobsTest extends SdkTestBase {

    /** A host activity whose assets are the system's only: the game ships no NorraViaConf.properties. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    static String newEmail() {
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    static String mailCode(String email) {
        Result req = new Result();
        NorraViaInstance.getInstance().SDKVerificationCodeReq(email, req);
        assertEquals(0, req.await().code);
        return server.lastCode(email);
    }

    private AiriLoginEntity login(Platform platform, String account, String password, boolean register) {
        Result login = new Result();
        sdk.SDKLogin(platform, account, password, register, login);
        assertEquals(0, login.await().code);
        return (AiriLoginEntity) login.values.get(0);
    }

    static int loginCode(Platform platform, String account, String password, boolean register) {
        Result login = new Result();
        NorraViaInstance.getInstance().SDKLogin(platform, account, password, register, login);
        return login.await().code;
    }

    /** Init fetches the settings; no config file gives 100404, a server that does not answer 100230. */
    @Test
    public void initFetchesSettingsOrFails() throws Exception {
        assertEquals("100000000000001", NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID"));

        Result noConfig = new Result();
        sdk.initSDK(Robolectric.buildActivity(NoConfigActivity.class).setup().get(), server.url(), noConfig);
        assertEquals(100404, noConfig.await().code);

        Result noServer = new Result();
        sdk.initSDK(activity, goneUrl(), noServer);
        assertEquals(100230, noServer.await().code);
    }

    /** The first guest login creates a device account, the next reuses it. */
    @Test
    public void guestLoginCreatesThenReuses() {
        AiriLoginEntity first = guestLogin();
        assertNotNull(first.getAccessToken());
        assertTrue(first.isCanBindGuest());
        AiriLoginEntity second = guestLogin();
        assertEquals(first.getAiriUID(), second.getAiriUID());
        assertFalse(second.isCanBindGuest());
    }

    /** Quick login without a stored token is a guest login; then it logs in with the stored token. */
    @Test
    public void quickLoginFallsBackThenUsesStoredToken() {
        Result first = new Result();
        sdk.SDKQuickLogin(first);
        assertEquals(0, first.await().code);
        Result again = new Result();
        sdk.SDKQuickLogin(again);
        assertEquals(0, again.await().code);
        assertEquals(((AiriLoginEntity) first.values.get(0)).getAiriUID(), ((AiriLoginEntity) again.values.get(0)).getAiriUID());
    }

    /** E-mail login with the mailed code, a wrong code, and link / unlink on a logged-in account. */
    @Test
    public void emailLoginLinkAndUnlink() {
        String email = newEmail();
        String code = mailCode(email);
        assertEquals(100303, loginCode(Platform.YOSTAR, email, code + "0", true));
        AiriLoginEntity mail = login(Platform.YOSTAR, email, code, true);
        assertEquals(email, mail.getYostar_username());

        String guestUid = guestLogin().getAiriUID();
        String linked = newEmail();
        Result link = new Result();
        sdk.SDKLink(Platform.YOSTAR, linked, mailCode(linked), link);
        assertEquals(0, link.await().code);
        assertEquals(Platform.YOSTAR, link.values.get(0));
        assertEquals(linked, link.values.get(1));
        assertEquals(guestUid, login(Platform.YOSTAR, linked, mailCode(linked), false).getAiriUID());

        Result unlink = new Result();
        sdk.SDKUnlink(Platform.YOSTAR, linked, mailCode(linked), unlink);
        assertEquals(0, unlink.await().code);
        assertEquals(linked, unlink.values.get(1));
    }

    /** A migration code logs into the same uid after logout; a wrong code gives 100150. */
    @Test
    public void migrationCodeLogsIntoSameUid() {
        String uid = guestLogin().getAiriUID();
        Result req = new Result();
        sdk.SDKMigrationCodeReq(req);
        assertEquals(0, req.await().code);
        String code = (String) req.values.get(0);
        assertEquals(uid, req.values.get(1));
        Result logout = new Result();
        sdk.SDKLogout(logout);
        assertEquals(0, logout.await().code);

        assertEquals(100150, loginCode(Platform.TRANSCODE, code + "X", uid, false));
        assertEquals(uid, login(Platform.TRANSCODE, code, uid, false).getAiriUID());
    }

    /** After an e-mail login, SDKNewAccountLink moves the e-mail onto the device account. */
    @Test
    public void newAccountLinkAfterEmailLogin() {
        String guestUid = guestLogin().getAiriUID();
        String email = newEmail();
        assertNotEquals(guestUid, login(Platform.YOSTAR, email, mailCode(email), true).getAiriUID());
        Result relink = new Result();
        sdk.SDKNewAccountLink(relink);
        assertEquals(0, relink.await().code);
        assertEquals(Platform.YOSTAR, relink.values.get(0));
        assertEquals(email, relink.values.get(1));
        assertFalse(((String) relink.values.get(2)).isEmpty());
        assertEquals(guestUid, login(Platform.YOSTAR, email, mailCode(email), false).getAiriUID());
    }

    /** A birthday is set once; a second gives 100160; "20001301" gives 100170. */
    @Test
    public void setBirthOnce() {
        guestLogin();
        Result set = new Result();
        sdk.SDKSetBirth("20000101", set);
        assertEquals(0, set.await().code);
        Result again = new Result();
        sdk.SDKSetBirth("20000202", again);
        assertEquals(100160, again.await().code);
        Result bad = new Result();
        sdk.SDKSetBirth("20001301", bad);
        assertEquals(100170, bad.await().code);
    }

    /** Logout clears the stored account: the next quick login is a new guest. */
    @Test
    public void logoutClearsStoredAccount() {
        String uid = guestLogin().getAiriUID();
        Result logout = new Result();
        sdk.SDKLogout(logout);
        assertEquals(0, logout.await().code);
        Result quick = new Result();
        sdk.SDKQuickLogin(quick);
        assertEquals(0, quick.await().code);
        assertNotEquals(uid, ((AiriLoginEntity) quick.values.get(0)).getAiriUID());
    }

    /** Init stores the device id; SDKGetDeviceID answers it, also after a login. */
    @Test
    public void deviceIdIsStoredAtInit() {
        String id = sdk.SDKGetDeviceID();
        assertFalse(TextUtils.isEmpty(id));
        guestLogin();
        assertEquals(id, sdk.SDKGetDeviceID());
    }
}
