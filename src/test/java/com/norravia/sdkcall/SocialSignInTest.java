package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GooglePlayLoginPlugin;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SocialSignInTest extends SdkTestBase {
    private static final int LOGIN = 1, LINK = 2, UNLINK = 3, LOGIN_NO_CREATE = 4;
    /** Marks a job whose sign-in screen must not be shown (the Google account is kept). */
    private static final Intent NO_SCREEN = new Intent();
    private static long seq = System.currentTimeMillis();

    private static String id() {
        return String.valueOf(++seq);
    }

    /** The user's answer on the sign-in screen: id, the name (Facebook, Twitter) or e-mail (Google), token, secret. */
    private static Intent answer(Platform p, String id) {
        Intent data = new Intent().putExtra("id", id).putExtra("token", "tok" + id);
        if (p == Platform.FACEBOOK || p == Platform.TWITTER) {
            data.putExtra("name", "user" + id).putExtra("secret", "sec" + id);
        } else {
            data.putExtra("email", id + "@mail.test");
        }
        return data;
    }

    /** Opens the content activity the job asked for; returns the sign-in screen it started, or null. */
    private Intent open(NorraViaContentActivity[] content) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && started[0].getComponent() != null
                && started[0].getComponent().getClassName().equals(NorraViaContentActivity.class.getName()));
        content[0] = Robolectric.buildActivity(NorraViaContentActivity.class, started[0]).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(content[0]).getNextStartedActivityForResult();
        return screen == null || screen.requestCode == -1 ? null : screen.intent;
    }

    /**
     * Runs a job as a game does, answers its sign-in screen (null: cancelled) and waits for the
     * given callback (the job's own when null); the content activity must close.
     */
    private Result run(int job, Platform p, Intent answer, Result watch) {
        Result r = new Result();
        if (job == LOGIN || job == LOGIN_NO_CREATE) {
            sdk.SDKLogin(p, "", "", job == LOGIN, r);
        } else if (job == LINK) {
            sdk.SDKLink(p, "", "", r);
        } else {
            sdk.SDKUnlink(p, r);
        }
        NorraViaContentActivity[] content = new NorraViaContentActivity[1];
        Intent screen = open(content);
        if (answer == NO_SCREEN) {
            assertNull(screen);
        } else {
            assertNotNull(screen);
            shadowOf(content[0]).receiveResult(screen, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        }
        if (p == Platform.GOOGLE_PLAY) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        (watch == null ? r : watch).await();
        assertTrue(content[0].isFinishing());
        return watch == null ? r : watch;
    }

    private AiriLoginEntity login(Platform p, Intent answer) {
        Result r = run(LOGIN, p, answer, null);
        assertEquals(0, r.code);
        return (AiriLoginEntity) r.values.get(0);
    }

    /** Login with a new social id creates an account (ISNEW 1); the same id again logs into that uid. */
    private void loginTwice(Platform p, boolean keepsAccount) {
        String id = id();
        AiriLoginEntity first = login(p, answer(p, id));
        assertTrue(first.isCanBindGuest());
        AiriLoginEntity again = login(p, keepsAccount ? NO_SCREEN : answer(p, id));
        assertFalse(again.isCanBindGuest());
        assertEquals(first.getAiriUID(), again.getAiriUID());
    }

    /** Link adds the id to the guest account and reports its name; unlink removes it again. */
    private void linkUnlink(Platform p, String name, boolean keepsAccount) {
        guestLogin();
        String id = id();
        Result link = run(LINK, p, answer(p, id), null);
        assertEquals(0, link.code);
        assertEquals(Arrays.asList(p, name.replace("ID", id)), link.values);
        Result unlink = run(UNLINK, p, keepsAccount ? NO_SCREEN : answer(p, id), null);
        assertEquals(0, unlink.code);
        assertEquals(Arrays.asList(p, name.replace("ID", id)), unlink.values);
    }

    /** Facebook login, then the same id again. */
    @Test
    public void facebookLogin() {
        loginTwice(Platform.FACEBOOK, false);
    }

    /** Facebook link and unlink. */
    @Test
    public void facebookLinkUnlink() {
        linkUnlink(Platform.FACEBOOK, "userID", false);
    }

    /** Twitter login, then the same id again; with the server gone, login fails with 100404. */
    @Test
    public void twitterLogin() throws Exception {
        loginTwice(Platform.TWITTER, false);
        Result init = new Result();
        sdk.initSDK(activity, goneUrl(), init);
        assertEquals(100230, init.await().code);
        assertEquals(100404, run(LOGIN, Platform.TWITTER, answer(Platform.TWITTER, id()), null).code);
    }

    /** Twitter link and unlink. */
    @Test
    public void twitterLinkUnlink() {
        linkUnlink(Platform.TWITTER, "userID", false);
    }

    /** Google sign-in login; the kept account logs in again without a screen. */
    @Test
    public void googleLogin() {
        loginTwice(Platform.GOOGLE, true);
    }

    /** Google link and unlink (the unlink reuses the signed-in account). */
    @Test
    public void googleLinkUnlink() {
        linkUnlink(Platform.GOOGLE, "ID@mail.test", true);
    }

    /** Play Games login (request sent two seconds after sign-in), then again without a screen. */
    @Test
    public void playGamesLogin() {
        loginTwice(Platform.GOOGLE_PLAY, true);
    }

    /** Play Games link and unlink. */
    @Test
    public void playGamesLinkUnlink() {
        linkUnlink(Platform.GOOGLE_PLAY, "ID@mail.test", true);
    }

    /** After a Google login and a new start (no Google screen yet), SDKGoogleSignOut makes the next Google login ask again. */
    @Test
    public void googleSignOut() throws Exception {
        String id = id();
        login(Platform.GOOGLE, answer(Platform.GOOGLE, id));
        // A new start: the Google plugin of the earlier run, with its sign-in client, is gone.
        Field plugin = GoogleLoginPlugin.class.getDeclaredField("instance");
        plugin.setAccessible(true);
        plugin.set(null, null);
        initSdk();
        sdk.SDKGoogleSignOut();
        ShadowLooper.idleMainLooper();
        assertEquals(0, run(LOGIN, Platform.GOOGLE, answer(Platform.GOOGLE, id), null).code);
    }

    /** A first social login needs createNew (100180); a linked-elsewhere id gives 100200; the only link cannot go (100213). */
    @Test
    public void linkRefusals() {
        String other = id(), own = id();
        assertEquals(100180, run(LOGIN_NO_CREATE, Platform.TWITTER, answer(Platform.TWITTER, other), null).code);
        login(Platform.TWITTER, answer(Platform.TWITTER, other));
        login(Platform.TWITTER, answer(Platform.TWITTER, own));
        assertEquals(100200, run(LINK, Platform.TWITTER, answer(Platform.TWITTER, other), null).code);
        assertEquals(100213, run(UNLINK, Platform.TWITTER, answer(Platform.TWITTER, own), null).code);
    }

    /** Cancelled and failed sign-ins: Facebook and Twitter report to the action's callback, Google ones to the login callback. */
    @Test
    public void failedSignIns() {
        guestLogin();
        assertEquals(100220, run(LINK, Platform.FACEBOOK, null, null).code);
        assertEquals(100222, run(UNLINK, Platform.TWITTER, null, null).code);
        Result login = new Result();
        NorraVia.getInstance().setLoginResultCallback(login);
        assertEquals(100225, run(LINK, Platform.GOOGLE, null, login).code);
        login = new Result();
        NorraVia.getInstance().setLoginResultCallback(login);
        Intent error = new Intent().putExtra("error", "denied");
        assertEquals(100227, run(UNLINK, Platform.GOOGLE_PLAY, error, login).code);
    }

    /** A Twitter login under way starts no second one; its answer reaches the latest callback. */
    @Test
    public void twitterLoginOnce() {
        sdk.SDKLogin(Platform.TWITTER, "", "", true, new Result());
        NorraViaContentActivity[] content = new NorraViaContentActivity[1];
        Intent screen = open(content);
        Result second = new Result();
        sdk.SDKLogin(Platform.TWITTER, "", "", true, second);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
        shadowOf(content[0]).receiveResult(screen, Activity.RESULT_OK, answer(Platform.TWITTER, id()));
        assertEquals(0, second.await().code);
    }

    /** Play services status codes get their English texts; unlisted codes fall back to the code's name. */
    @Test
    public void statusMessages() {
        GooglePlayLoginPlugin plugin = GooglePlayLoginPlugin.getInstance();
        assertEquals("A network error occurred. Retrying should resolve the problem.", plugin.getStatusMessage(CommonStatusCodes.NETWORK_ERROR));
        assertEquals("Timed out while awaiting the result.", plugin.getStatusMessage(CommonStatusCodes.TIMEOUT));
        assertEquals(CommonStatusCodes.getStatusCodeString(12500), plugin.getStatusMessage(12500));
    }
}
