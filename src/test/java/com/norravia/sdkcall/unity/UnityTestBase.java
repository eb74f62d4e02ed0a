package com.norravia.sdkcall.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.SdkTestBase;

import org.json.JSONObject;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AccountServer;

/**
 * Runs each test as a Unity game would: UnityPlayer (the stand-in on this run's class path) holds
 * the current activity, the game calls the static NorraVia methods and reads UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected static AccountServer server;
    protected Activity activity;

    /** One server for the whole run: the SDK's clients keep the service of the first init. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new AccountServer(0);
            server.start();
        }
    }

    @Before
    public void initSdk() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test has a new application, whose preferences the SDK's store must use.
        NorraViaUtils.getInstance().setSp(null);
        Class.forName("com.unity3d.player.UnityPlayer").getField("currentActivity").set(null, activity);
        messages().clear();
        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        assertEquals(0, awaitMessage("OnInitNotify").getInt("R_CODE"));
    }

    @SuppressWarnings("unchecked")
    protected static List<String> messages() throws Exception {
        return (List<String>) Class.forName("com.unity3d.player.UnityPlayer").getField("messages").get(null);
    }

    /** Waits for the next message to Unity with this METHOD, takes it off the list and returns it. */
    protected static JSONObject awaitMessage(String method) throws Exception {
        final List<String> list = messages();
        final JSONObject[] found = new JSONObject[1];
        SdkTestBase.await(() -> {
            synchronized (list) {
                for (String m : list) {
                    try {
                        JSONObject json = new JSONObject(m);
                        if (method.equals(json.optString("METHOD"))) {
                            list.remove(m);
                            found[0] = json;
                            return true;
                        }
                    } catch (Exception ignored) {
                        // not JSON: not a result message
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
