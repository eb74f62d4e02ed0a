/*
 * Starts a local account server, builds a GameActivity under Robolectric, then runs initSDK and
 * SDKLogin one after the other, each followed by a wait that pumps the main looper until that
 * call's callback has run. The callbacks print what the SDK returns and append a marker to a
 * shared buffer. waitFor polls that buffer, so login is only attempted once init has answered (or
 * failed, or the wait ran out). The server is stopped at the end.
 */
package com.norravia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norravia.sdkcall.ErrorEntity;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.NorraViaInstance;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountServer;

/**
 * The host's part of a native game: init the SDK against the account server stand-in, then log in
 * as a guest, printing what the SDK answers.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {
    /**
     * Shared by all four callbacks and by waitFor: each success appends its step name and each
     * failure appends "fail". A "fail" marker stops every later wait at once.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(0);
        server.start();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The same NorraViaInstance singleton carries init state into the login call below, so
        // init has to come first.
        final NorraViaInstance sdk = NorraViaInstance.getInstance();
        sdk.initSDK(activity, server.url(), new NorraViaConnect.InitResultCallback() {
            @Override
            public void onSuccess(boolean isVirtual) {
                System.out.println("init: success (virtual device: " + isVirtual + ")");
                done.append("init");
            }

            @Override
            public void onFail(ErrorEntity error) {
                System.out.println("init: failed " + error.getCode() + " " + error.getMessage());
                done.append("fail");
            }
        });
        // Login is only started after init has reported back. If the wait runs out instead, the
        // test carries on anyway.
        waitFor("init");
        sdk.SDKLogin(Platform.DEVICE, "", "", false, new NorraViaConnect.LoginResultCallback() {
            @Override
            public void onSuccess(AiriLoginEntity entity) {
                System.out.println("login: uid " + entity.getAiriUID() + ", access token " + entity.getAccessToken());
                done.append("login");
            }

            @Override
            public void onFail(ErrorEntity error) {
                System.out.println("login: failed " + error.getCode() + " " + error.getMessage());
                done.append("fail");
            }
        });
        // Waits for the login callback before stopping the server, so the SDK's request is not cut
        // off.
        waitFor("login");
        server.stop();
    }

    private void waitFor(String what) throws InterruptedException {
        // At most 1000 rounds of about 10 ms, so roughly ten seconds. It stops early once the
        // step's marker or any "fail" is in the buffer. Running out of rounds ends the loop
        // quietly, without throwing.
        for (int i = 0; i < 1000 && done.indexOf(what) < 0 && done.indexOf("fail") < 0; i++) {
            // Callbacks posted to the main looper only run when it is idled, so without this the
            // buffer would never change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
