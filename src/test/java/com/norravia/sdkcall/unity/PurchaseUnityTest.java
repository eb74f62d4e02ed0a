package com.norravia.sdkcall.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.SdkTestBase;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

public class PurchaseUnityTest extends UnityTestBase {

    /** From Unity: SDKBuy opens the pay screen, makes the order and launches billing; cancelled: OnBuyNotify 200340 with ORDERID and EXTRADATA. */
    @Test
    public void sdkBuyOnGooglePlay() throws Exception {
        readyToBuy();
        NorraVia.SDKBuy("gem_100", "s3", "extra-u");
        Robolectric.buildActivity(NorraViaContentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        JSONObject result = awaitMessage("OnBuyNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertEquals("extra-u", result.getString("EXTRADATA"));
        assertTrue(result.getString("ORDERID").startsWith("NV"));
    }

    /** From Unity: with an au pay store, SDKBuy runs the au flow; the issue is cancelled: OnBuyNotify 200220. */
    @Test
    public void sdkBuyOnAuStore() throws Exception {
        NorraVia.SDKInit(server.url(), "au", true, false);
        assertEquals(0, awaitMessage("OnInitNotify").getInt("R_CODE"));
        readyToBuy();
        SdkTestBase.await(() -> PayPlugin.getInstance().getAuMarketHelper() != null);
        NorraVia.SDKBuy("gem_100", "s4", "extra-au");
        JSONObject result = awaitMessage("OnBuyNotify");
        assertEquals(200220, result.getInt("R_CODE"));
        assertEquals("extra-au", result.getString("EXTRADATA"));
    }

    /** Logs in a new guest with a birthday and waits, as a game's shop does, until the store's SKU details are known. */
    private void readyToBuy() throws Exception {
        NorraVia.SDKLogin(0, "", "", false);
        assertEquals(0, awaitMessage("OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKSetBirth("19900101");
        assertEquals(0, awaitMessage("OnSetBrithNotify").getInt("R_CODE"));
        Field skus = BillingUtils.class.getDeclaredField("mSkuDetailsMap");
        skus.setAccessible(true);
        SdkTestBase.await(() -> {
            try {
                return ((Map<?, ?>) skus.get(BillingUtils.getInstance())).containsKey("gem_100");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
