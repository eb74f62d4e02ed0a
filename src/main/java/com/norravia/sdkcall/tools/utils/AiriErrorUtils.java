/*
 * Maps numeric SDK error codes to English messages. initErrorCode builds the table and stores it
 * through setErrorInfo, and getErrorInfo looks codes up in it. initErrorCode or setErrorInfo must
 * run before getErrorInfo, because errorInfo is null until one of them assigns it.
 */
package com.norravia.sdkcall.tools.utils;

import java.util.HashMap;
import java.util.Map;

public class AiriErrorUtils {
    private static AiriErrorUtils instance = null;

    /**
     * This table is shared by every lookup through the singleton and is replaced as a whole, never
     * merged.
     */
    private Map<Integer, String> errorInfo;

    private AiriErrorUtils() {

    }

    public static AiriErrorUtils getInstance() {
        if (instance == null) {
            instance = new AiriErrorUtils();
        }
        return instance;
    }

    /**
     * Each call builds a new HashMap, stores it and returns it. Changes the caller makes to the
     * returned map therefore change what getErrorInfo reports.
     */
    public Map<Integer, String> initErrorCode() {
        Map<Integer, String> errorInfo = new HashMap<>();
        // The codes fall into groups by their messages: -1 and 0 are generic, 1001xx–1003xx cover
        // account, binding, login and verification, 2001xx–2002xx cover order creation and
        // payment, and 300100 covers sharing.
        errorInfo.put(-1, "unknown mistake");
        errorInfo.put(0, "success");
        errorInfo.put(100100, "Device number is locked");
        errorInfo.put(100110, "Uid and token do not match.");
        errorInfo.put(100111, "Failed to create account");
        errorInfo.put(100112, "Failed to bind account");
        errorInfo.put(100113, "Bind the account successfully, but the uid and token do not match to get the Access Token failed.");
        errorInfo.put(100114, "Bind the account successfully,but ip access is restricted to get Access Token failed.");
        errorInfo.put(100115, "The binding account is successful, but the device number is blocked and the Access Token fails.");
        errorInfo.put(100116, "The binding account is successful, but the uid is blocked and the Access Token fails.");
        errorInfo.put(100117, "The parameter is invalid.");
        errorInfo.put(100120, "IP access is locked.");
        errorInfo.put(100130, "The UID is locked.");
        errorInfo.put(100140, "AccessToken validation error.");
        errorInfo.put(100150, "The supplied uid and transcode do not match.");
        errorInfo.put(100160, "User has set a birthday.");
        errorInfo.put(100170, "Birthday format is incorrect.");
        errorInfo.put(100180, "The provided twitter or FB account is not bound to the game account.");
        errorInfo.put(100190, "The provided twitter or FB token and secret failed to be verified in the twitter or FB API");
        errorInfo.put(100200, "The provided twitter or FB account has been bound to other Airi UIDs.");
        errorInfo.put(100210, "The provided twitter or FB UID does not match the binding of the account.");
        errorInfo.put(100211, "Binding platform type error.");
        errorInfo.put(100212, "Unbind platform type error");
        errorInfo.put(100220, "FB login cancellation");
        errorInfo.put(100230, "Initialization norraVia failed");
        errorInfo.put(100300, "E-mail format is incorrect");
        errorInfo.put(100301, "The E-mail is inconsistent twice");
        errorInfo.put(100302, "Exceeded the maximum email sending frequency");
        errorInfo.put(100303, "Verification failed, 30 minutes timeout, or verification code is inconsistent");
        errorInfo.put(100304, "This verification code expires, please re-acquire");
        errorInfo.put(100305, "Account is locked");
        errorInfo.put(100306, "Verification code is empty");
        errorInfo.put(100404, "Network request error");
        errorInfo.put(200100, "Create order failed because user birthday is not set");
        errorInfo.put(200110, "The order creation failed because the user\u2019s monthly recharge has exceeded the protection limit.");
        errorInfo.put(200120, "Order creation failed because order information is incorrect / item does not exist");
        errorInfo.put(200130, "Order creation failed because order information is incorrect / payment channel does not exist");
        errorInfo.put(200140, "Create order failed because serverTag does not exist");
        errorInfo.put(200150, "Payment receipt verification failed");
        errorInfo.put(200160, "Illegal purchase request");
        errorInfo.put(200170, "Game server purchase request failed");
        // 200180 appears in this table even though its message describes a payment that is still
        // being verified, not a failure.
        errorInfo.put(200180, "Successful payment, verifying your payment with the server.");
        errorInfo.put(200190, "Order number does not exist");
        errorInfo.put(200200, "Query order status timeout");
        errorInfo.put(200210, "Product ID error");
        errorInfo.put(200220, "Payment failed");
        errorInfo.put(200230, "Payment cancellation");
        errorInfo.put(300100, "Sharing failure");

        // Custom error codes
        errorInfo.put(100213, "Do not perform this operation, the account must be bound to one of Facebook, Twitter, Yostar.");
        // The keys are not in numeric order (100223 comes after 100224). The HashMap makes order
        // irrelevant, but a repeated key would silently replace the earlier message.
        errorInfo.put(100221, "FB authorization failed");
        errorInfo.put(100222, "TW authorization failed");
        errorInfo.put(100224, "Google service is not available.");
        errorInfo.put(100223, "Google service authorization failed");
        errorInfo.put(100228, "The UID has been deleted by the user.");
        setErrorInfo(errorInfo);
        return errorInfo;
    }

    /**
     * A code that is not in the table, or a null code, returns "" rather than null. For example,
     * getErrorInfo(999) returns "".
     */
    public String getErrorInfo(Integer code) {
        String info = "";
        if (errorInfo.containsKey(code)) {
            info = errorInfo.get(code);
        }
        return info;
    }

    /**
     * Passing a map here replaces the whole table, including any entries set by initErrorCode.
     */
    public void setErrorInfo(Map<Integer, String> errorInfo) {
        this.errorInfo = errorInfo;
    }
}
