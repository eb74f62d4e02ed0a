package com.norravia.sdkcall.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norravia.sdkcall.NorraVia;

import org.json.JSONObject;
import org.junit.Test;

import java.util.UUID;

/** The account jobs a Unity game runs through the static NorraVia calls, read from UnitySendMessage. */
public class AccountUnityTest extends UnityTestBase {

    private static JSONObject guestLogin() throws Exception {
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject login = awaitMessage("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        return login;
    }

    private static String mailCode(String email) throws Exception {
        NorraVia.SDKVerificationCodeReq(email);
        assertEquals(0, awaitMessage("OnVerificationCodeNotify").getInt("R_CODE"));
        return server.lastCode(email);
    }

    private static int code(String method) throws Exception {
        return awaitMessage(method).getInt("R_CODE");
    }

    /** SDKInit tells Unity of the cached login and that the agreement is still to be shown. */
    @Test
    public void initReportsCacheAndAgreement() throws Exception {
        String uid = guestLogin().getString("UID");
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        JSONObject init = awaitMessage("OnInitNotify");
        assertEquals(0, init.getInt("R_CODE"));
        assertEquals(1, init.getInt("ISCACHE"));
        assertEquals(uid, init.getString("LOGIN_UID"));
        assertEquals(1, init.getInt("IS_POPUP_AGREEMENT"));
    }

    /** SDKRegsitLink links an e-mail to the guest account; SDKRegistLogin then logs into it. */
    @Test
    public void registLinkThenRegistLogin() throws Exception {
        String uid = guestLogin().getString("UID");
        String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        NorraVia.SDKRegsitLink(email, mailCode(email));
        JSONObject link = awaitMessage("OnLinkNotify");
        assertEquals(0, link.getInt("R_CODE"));
        assertEquals(email, link.getString("SOCAIL_NAME"));
        assertEquals(4, link.getInt("LOGIN_PLATFORM"));

        NorraVia.SDKRegistLogin(email, mailCode(email));
        JSONObject login = awaitMessage("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("UID"));
        assertEquals(email, login.getString("SDK_NAME"));
    }

    /** A deleted account cannot log in before its deadline (100233, R_DELETETIME) until reborn. */
    @Test
    public void deleteThenReborn() throws Exception {
        String uid = guestLogin().getString("UID");
        NorraVia.SDKDeleteAccount();
        assertEquals(0, code("OnDeleteAccountNotify"));
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject refused = awaitMessage("OnLoginNotify");
        assertEquals(100233, refused.getInt("R_CODE"));
        assertTrue(Long.parseLong(refused.getString("R_DELETETIME")) > System.currentTimeMillis());
        NorraVia.SDKRebornAccount();
        assertEquals(0, code("OnRebornAccountNotify"));
        assertEquals(uid, guestLogin().getString("UID"));
    }

    /** Delete and reborn rules: a live account cannot be reborn (100232) nor deleted twice (100229). */
    @Test
    public void rebornNeedsDeletionAndDeleteIsOnce() throws Exception {
        guestLogin();
        NorraVia.SDKRebornAccount();
        assertEquals(100232, code("OnRebornAccountNotify"));
        NorraVia.SDKDeleteAccount();
        assertEquals(0, code("OnDeleteAccountNotify"));
        NorraVia.SDKDeleteAccount();
        assertEquals(100229, code("OnDeleteAccountNotify"));
    }

    /** SDKClearAccount clears the stored account; the next init has no cached login. */
    @Test
    public void clearAccountDropsCache() throws Exception {
        guestLogin();
        NorraVia.SDKClearAccount();
        assertEquals(0, code("OnClearAccountInfoNotify"));
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        assertEquals(0, awaitMessage("OnInitNotify").getInt("ISCACHE"));
    }

    /** Device id and push token answer; updateUnityToken sets the access token later calls use. */
    @Test
    public void deviceIdPushTokenAndUnityToken() throws Exception {
        JSONObject login = guestLogin();
        String id = NorraVia.SDKGetDeviceID();
        assertFalse(TextUtils.isEmpty(id));
        assertEquals(id, NorraVia.SDKGetDeviceID());
        assertNotNull(NorraVia.SDKGetFirebaseToken());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), NorraVia.SDKGetFirebaseToken());

        NorraVia.updateUnityToken("expired", login.getString("UID"));
        NorraVia.SDKSetBirth("20000101");
        assertEquals(100140, code("OnSetBrithNotify"));
        NorraVia.updateUnityToken(login.getString("ACCESS_TOKEN"), login.getString("UID"));
        NorraVia.SDKSetBirth("20000101");
        assertEquals(0, code("OnSetBrithNotify"));
    }
}
