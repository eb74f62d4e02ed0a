package com.norravia.sdkcall.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialUnityTest extends UnityTestBase {

    /** Opens the content activity the SDK asked for and answers its Facebook or Google screen with this id. */
    private void answerScreen(String id) {
        final Intent[] started = new Intent[1];
        SdkTestBase.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        NorraViaContentActivity content = Robolectric.buildActivity(NorraViaContentActivity.class, started[0]).setup().get();
        Intent screen = shadowOf(content).getNextStartedActivityForResult().intent;
        shadowOf(content).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("name", "user" + id).putExtra("email", id + "@mail.test").putExtra("token", "tok" + id));
    }

    /**
     * On the Unity path: a Facebook link reports OnLinkNotify, a new Facebook id logs in as a new
     * account, then a new Google account does and reports its own platform.
     */
    @Test
    public void facebookLinkAndLogin() throws Exception {
        NorraVia.SDKLogin(0, "", "", false);
        assertEquals(0, awaitMessage("OnLoginNotify").getInt("R_CODE"));
        String id = String.valueOf(System.nanoTime());
        NorraVia.SDKLink(3, "", "");
        answerScreen(id);
        JSONObject link = awaitMessage("OnLinkNotify");
        assertEquals(0, link.getInt("R_CODE"));
        assertEquals("user" + id, link.getString("SOCAIL_NAME"));
        assertEquals(3, link.getInt("LOGIN_PLATFORM"));
        NorraVia.SDKLogin(3, "", "", true);
        answerScreen(id + "1");
        JSONObject login = awaitMessage("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(1, login.getInt("ISNEW"));
        assertEquals(3, login.getInt("LOGIN_PLATFORM"));
        assertTrue(NorraViaContentActivity.instance.isFinishing());
        NorraVia.SDKLogin(5, "", "", true);
        answerScreen(id + "2");
        login = awaitMessage("OnLoginNotify");
        assertEquals(1, login.getInt("ISNEW"));
        assertEquals(5, login.getInt("LOGIN_PLATFORM"));
    }
}
