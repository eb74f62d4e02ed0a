package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.kddi.market.alml.lib.ALMLClient;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.ALMLManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

public class PurchaseJobsTest extends SdkTestBase {
    private static final KeyPair AU_KEYS = rsaKeys();
    private static final String AU_RECEIPT = "{\"itemId\":\"au_gem_100\",\"receiptNo\":\"R-1\"}";

    /** Unpaid: SDKPurchase makes the order (extra data, server tag, store) and its table row in the app's own storage; billing cancelled gives 200340 and the failure is posted as order meta. */
    @Test
    public void googlePlayPurchaseUnpaid() {
        readyToBuy();
        Result r = buy(Platform.GOOGLE_PLAY, "gem_100", "extra-1", "s7").await();
        assertEquals(200340, r.code);
        String orderId = (String) r.values.get(0);
        assertEquals("extra-1", r.values.get(1));
        Object order = order(orderId);
        assertEquals("extra-1", field(order, "extraData"));
        assertEquals("s7", field(order, "serverTag"));
        assertEquals("googleplay", field(field(order, "product"), "storeId"));
        assertEquals(orderId, DBUtils.getInstance().selectisData("gem_100").getOrderId());
        assertTrue(activity.getDatabasePath("norravia.db").exists());
        await(() -> field(order, "meta") != null);
    }

    /** Paid: the purchase the user pays is confirmed with its signature and JSON, the callback gets order id, extra data and 0, and it is consumed. */
    @Test
    public void googlePlayPurchasePaid() {
        readyToBuy();
        String orderId = nextOrderId();
        Result r = payOnPlay(orderId, "extra-2");
        assertEquals(0, r.await().code);
        assertEquals(Arrays.asList(orderId, "extra-2"), r.values);
        assertEquals(0, field(order(orderId), "status"));
        await(() -> ShadowLog.getLogsForTag("NorraVia").stream().anyMatch(l -> l.msg.startsWith("0-------------")));
    }

    /** Confirm answering pending (4) reports 200180 and polls the order status until final; polling waits 1 s for attempts up to 10, then 20..60 s, and stops after 15. */
    @Test
    public void pendingConfirmPollsOrderStatus() {
        readyToBuy();
        server.setPendingConfirms(1);
        String orderId = nextOrderId();
        Result r = payOnPlay(orderId, "extra-3");
        assertEquals(200180, r.await().code);
        assertEquals(true, field(order(orderId), "held"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !(Boolean) field(order(orderId), "held"));
        assertEquals(0, field(order(orderId), "status"));

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = SystemClock.uptimeMillis();
        long last = looper.getLastScheduledTaskTime().toMillis();
        PayHttpClient.getInstance().startTimer(orderId, 16);
        assertEquals(last, looper.getLastScheduledTaskTime().toMillis());
        int[][] schedule = {{1, 1000}, {10, 1000}, {11, 20000}, {12, 30000}, {15, 60000}};
        for (int[] s : schedule) {
            PayHttpClient.getInstance().startTimer(orderId, s[0]);
            assertEquals(now + s[1], looper.getLastScheduledTaskTime().toMillis());
        }
    }

    /** Order creation refusals: no birthday set gives 200100, an unknown product 200120. */
    @Test
    public void orderRefusals() {
        guestLogin();
        assertEquals(200100, buy(Platform.GOOGLE_PLAY, "gem_100", "x", "1").await().code);
        setBirth();
        assertEquals(200120, buy(Platform.GOOGLE_PLAY, "gem_999", "x", "1").await().code);
    }

    /** Billing response codes map to SDK codes; unknown ones to 100223. */
    @Test
    public void billingCodes() {
        int[][] codes = {{0, 0}, {1, 200340}, {2, 200330}, {4, 200300}, {7, 200280}, {-1, 200310}, {8001, 200350}, {8002, 200360}, {42, 100223}};
        for (int[] c : codes) {
            assertEquals(c[1], BillingUtils.getInstance().getResponseMessage(c[0]).get("R_CODE"));
        }
    }

    /** Purchase table: one row per SKU, a newer order of the same SKU replaces the older one. */
    @Test
    public void purchaseTable() {
        DBUtils db = DBUtils.getInstance();
        db.insertData(row("t_a", "o1"));
        db.insertData(row("t_a", "o2"));
        db.insertData(row("t_b", "o3"));
        assertEquals("o2", db.selectisData("t_a").getOrderId());
        assertEquals("x-o2", db.selectisData("t_a").getExtraData());
        assertEquals("o3", db.selectisData("t_b").getOrderId());
        assertNull(db.selectisData("t_c"));
    }

    /** Unpaid: au store, SDKPurchase(AU) makes the order for store "au", ALML binds, finds no receipt, the issue is cancelled: 200220 and failure meta. */
    @Test
    public void auPurchaseUnpaid() {
        readyToBuyOnAu();
        Result r = buy(Platform.AU, "gem_100", "extra-au", "s9").await();
        assertEquals(200220, r.code);
        Object order = order((String) r.values.get(0));
        assertEquals("extra-au", r.values.get(1));
        assertEquals("extra-au", field(order, "extraData"));
        assertEquals("s9", field(order, "serverTag"));
        assertEquals("au", field(field(order, "product"), "storeId"));
        await(() -> field(order, "meta") != null);
    }

    /** Paid: as the paying user, the test gives ALML its own market key, withholds ALML's queued cancel and hands the SDK's receipt callback a receipt signed with that key; it is verified, the item invalidated, the order confirmed: 0. */
    @Test
    public void auPurchasePaid() throws Exception {
        readyToBuyOnAu();
        ALMLManager.getInstance().setPublicKey(publicKey());
        String orderId = nextOrderId();
        Result r = buy(Platform.AU, "gem_100", "extra-au2", "s9");
        step(() -> PayUtils.getInstance().getAuPaySuccessBean() != null);
        ((Handler) field(ALMLManager.getInstance().getALMLClient(), "mainHandler")).removeCallbacksAndMessages(null);
        ALMLClient.IItemReceiptCallback callback = (ALMLClient.IItemReceiptCallback) field(PayPlugin.getInstance().getAuMarketHelper(), "mItemReceiptCallback");
        callback.onIssueReceiptResult(0, AU_RECEIPT, sign(AU_KEYS.getPrivate(), AU_RECEIPT), new HashMap<String, Object>());
        assertEquals(0, r.await().code);
        assertEquals(Arrays.asList(orderId, "extra-au2"), r.values);
        assertEquals(0, field(order(orderId), "status"));
    }

    /** Receipt signature check: the signed receipt passes, a changed receipt fails, another key's signature is rejected. */
    @Test
    public void receiptSignature() throws Exception {
        ALMLManager alml = ALMLManager.getInstance();
        alml.setPublicKey(publicKey());
        String signature = sign(AU_KEYS.getPrivate(), AU_RECEIPT);
        assertTrue(alml.checkSignatureReceipt(AU_RECEIPT, signature));
        assertFalse(alml.checkSignatureReceipt(AU_RECEIPT.replace("R-1", "R-2"), signature));
        String foreign = sign(rsaKeys().getPrivate(), AU_RECEIPT);
        assertThrows(Exception.class, () -> alml.checkSignatureReceipt(AU_RECEIPT, foreign));
    }

    /** Logs in a new guest with a birthday and waits, as a game's shop does, until the store's SKU details are known. */
    private void readyToBuy() {
        guestLogin();
        setBirth();
        await(() -> ((Map<?, ?>) field(BillingUtils.getInstance(), "mSkuDetailsMap")).containsKey("gem_100"));
    }

    private void readyToBuyOnAu() {
        Result init = new Result();
        NorraVia.getInstance().setInitResultCallback(init);
        NorraVia.SDKInit(server.url(), "au", true, false);
        assertEquals(0, init.await().code);
        readyToBuy();
        await(() -> PayPlugin.getInstance().getAuMarketHelper() != null);
    }

    private void setBirth() {
        Result birth = new Result();
        sdk.SDKSetBirth("19900101", birth);
        assertEquals(0, birth.await().code);
    }

    /** Starts a purchase as the game does; on Play the host opens the content activity the SDK asked for. */
    private Result buy(Platform platform, String productId, String extraData, String serverNo) {
        Result r = new Result();
        sdk.SDKPurchase(platform, productId, extraData, serverNo, r);
        if (platform != Platform.AU) {
            Robolectric.buildActivity(NorraViaContentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        }
        return r;
    }

    /**
     * Buys gem_100 on Play and, once billing is launched, answers as a user who pays:
     * the stand-in's queued cancel is withheld and the OK purchase goes to the SDK's listener. The server is held
     * while the content screen opens, so the order reply is not handled inside the activity set-up.
     */
    private Result payOnPlay(String orderId, String extraData) {
        Result r;
        synchronized (server) {
            r = buy(Platform.GOOGLE_PLAY, "gem_100", extraData, "s8");
        }
        step(() -> orderId.equals(GooglePayUtils.INSTANCE.getOrderID()));
        Object client = field(BillingUtils.getInstance(), "mBillingClient");
        ((Handler) field(client, "mainHandler")).removeCallbacksAndMessages(null);
        try {
            Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class);
            ok.setAccessible(true);
            Purchase purchase = new Purchase("{\"productId\":\"gem_100\",\"purchaseToken\":\"tok-" + orderId + "\"}", "sig-" + orderId);
            ((PurchasesUpdatedListener) field(client, "listener")).onPurchasesUpdated(ok.newInstance(0), Collections.singletonList(purchase));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return r;
    }

    /** Runs main looper tasks one at a time until the condition holds, so a stand-in's queued answer can be withheld. */
    private static void step(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SkuDatas row(String sku, String orderId) {
        SkuDatas row = new SkuDatas();
        row.setSkuId(sku);
        row.setOrderId(orderId);
        row.setExtraData("x-" + orderId);
        return row;
    }

    private static String nextOrderId() {
        synchronized (server) {
            return "NV" + ((Integer) field(server, "orderCount") + 1);
        }
    }

    private static Object order(String orderId) {
        synchronized (server) {
            return ((Map<?, ?>) field(server, "orders")).get(orderId);
        }
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            synchronized (server) {
                return f.get(owner);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String publicKey() {
        return Base64.getEncoder().encodeToString(AU_KEYS.getPublic().getEncoded());
    }

    /** Signs an au receipt as the market does: the MD5 hex of the receipt, RSA-encrypted with the private key. */
    private static String sign(PrivateKey key, String receipt) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(receipt.getBytes())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(md5.getBytes()));
    }
}
