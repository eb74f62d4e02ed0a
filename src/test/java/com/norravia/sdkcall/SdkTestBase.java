package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.Platform;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AccountServer;

/**
 * Runs each test as a game would: a host activity, the account server stand-in, and the SDK
 * initialised against it through NorraViaInstance.initSDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static AccountServer server;
    protected Activity activity;
    protected final NorraViaInstance sdk = NorraViaInstance.getInstance();

    /** One server for the whole run: the SDK's clients keep the service of the first init. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new AccountServer(0);
            server.start();
        }
    }

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test has a new application, whose preferences the SDK's store must use.
        NorraViaUtils.getInstance().setSp(null);
        Result init = new Result();
        sdk.initSDK(activity, server.url(), init);
        assertEquals(0, init.await().code);
    }

    /** The URL of a server that has stopped. */
    protected static String goneUrl() throws Exception {
        AccountServer gone = new AccountServer(0);
        gone.start();
        String url = gone.url();
        gone.stop();
        return url;
    }

    /** Idles the main looper, where Retrofit delivers replies, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Logs in as a guest and returns the entity the login callback got. */
    protected AiriLoginEntity guestLogin() {
        Result login = new Result();
        sdk.SDKLogin(Platform.DEVICE, "", "", false, login);
        assertEquals(0, login.await().code);
        return (AiriLoginEntity) login.values.get(0);
    }

    /** Records what any SDK callback reports: code 0 and the values on success, else the error. */
    public static class Result implements NorraViaConnect.InitResultCallback, NorraViaConnect.LoginResultCallback,
            NorraViaConnect.CodeReqResultCallback, NorraViaConnect.TranscodeResultCallback, NorraViaConnect.LogoutCallback,
            NorraViaConnect.LinkResultCallback, NorraViaConnect.UnLinkResultCallback, NorraViaConnect.ReLinkResultCallback,
            NorraViaConnect.BirthSetResultCallback, NorraViaConnect.PurchaseResultCallback, NorraViaConnect.ShareResultCallback {
        public volatile boolean done;
        public int code = -2;
        public List<Object> values = new ArrayList<>();

        private void ok(Object... v) {
            values = Arrays.asList(v);
            code = 0;
            done = true;
        }

        public Result await() {
            SdkTestBase.await(() -> done);
            return this;
        }

        @Override public void onSuccess() { ok(); }
        @Override public void onSuccess(boolean isVirtual) { ok(isVirtual); }
        @Override public void onSuccess(AiriLoginEntity entity) { ok(entity); }
        @Override public void onSuccess(String code, String uid) { ok(code, uid); }
        @Override public void onSuccess(Platform platform, String socialName) { ok(platform, socialName); }
        @Override public void onSuccess(Platform platform, String socialName, String accessToken) { ok(platform, socialName, accessToken); }

        @Override
        public void onResult(String orderId, String extraData, ErrorEntity error) {
            values = Arrays.asList(orderId, extraData);
            code = error.getCode();
            done = true;
        }

        @Override
        public void onFail(ErrorEntity error) {
            code = error.getCode();
            values = Arrays.asList(error.getMessage());
            done = true;
        }
    }
}
