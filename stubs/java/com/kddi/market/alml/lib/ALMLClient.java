// Stand-in for the KDDI ALML library's ALMLClient (au market). The user here never pays: bind
// succeeds (ALML_SUCCESS); confirmReceipt finds no receipt (ALML_ITEM_NOT_REGISTERED, receipt and
// signature null); issueReceipt, the purchase, is cancelled by the user (ALML_ITEM_BUY_CANCEL);
// invalidateItem succeeds. While not bound, every request answers ALML_MARKET_APP_DISCONNECT.
// Callbacks run on the main looper.
package com.kddi.market.alml.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ALMLClient {
    public static final int ALML_SUCCESS = 0;
    public static final int ALML_ITEM_BUY_CANCEL = -20;
    public static final int ALML_ITEM_NOT_REGISTERED = -24;
    public static final int ALML_MARKET_APP_DISCONNECT = -98;

    public interface IItemReceiptCallback {
        void onConfirmReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extras);

        void onUpdateReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extras);

        void onIssueReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extras);

        void onInvalidateItemResult(int resultCode, Map<String, Object> extras);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound;

    public int bind(Context context) {
        bound = true;
        return ALML_SUCCESS;
    }

    public void unbind() {
        bound = false;
    }

    public void confirmReceipt(String packageName, final IItemReceiptCallback callback, String itemId,
                               String arg1, String arg2, int arg3) {
        final int result = bound ? ALML_ITEM_NOT_REGISTERED : ALML_MARKET_APP_DISCONNECT;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConfirmReceiptResult(result, null, null, new HashMap<String, Object>());
            }
        });
    }

    public void issueReceipt(String packageName, final IItemReceiptCallback callback, String itemId,
                             String arg1, String arg2) {
        final int result = bound ? ALML_ITEM_BUY_CANCEL : ALML_MARKET_APP_DISCONNECT;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onIssueReceiptResult(result, null, null, new HashMap<String, Object>());
            }
        });
    }

    public void invalidateItem(String packageName, final IItemReceiptCallback callback, String itemId,
                               String arg1, String arg2) {
        final int result = bound ? ALML_SUCCESS : ALML_MARKET_APP_DISCONNECT;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInvalidateItemResult(result, new HashMap<String, Object>());
            }
        });
    }
}
