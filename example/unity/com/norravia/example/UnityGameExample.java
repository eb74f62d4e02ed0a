package com.norravia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norravia.sdkcall.NorraVia;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountServer;

/**
 * The host's part of a Unity game: Unity's current activity calls the static NorraVia methods, and
 * the results arrive as UnitySendMessage calls (the Unity stand-in prints each one).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(0);
        server.start();
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        waitFor("OnInitNotify");
        NorraVia.SDKLogin(0, "", "", false);
        waitFor("OnLoginNotify");
        server.stop();
    }

    private void waitFor(String method) throws InterruptedException {
        for (int i = 0; i < 1000 && !UnityPlayer.messages.toString().contains(method); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
