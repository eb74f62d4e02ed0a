package com.norravia.sdkcall.tools.api;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Reaches Unity's UnityPlayer by reflection, so the SDK runs with and without Unity on the class
 * path.
 */
public class UnityTools {

    /**
     * null when the game is not a Unity game.
     */
    public static Class<?> getUnityClass() {
        try {
            return Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * UnityPlayer.currentActivity, or null when Unity is absent.
     */
    public static Activity getUnityInstance() {
        Class<?> unityClass = getUnityClass();
        if (unityClass == null) return null;
        try {
            return (Activity) unityClass.getField("currentActivity").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Calls UnityPlayer.UnitySendMessage(gameObject, method, msg). Throws when Unity is absent,
     * which makes ToUnityResult deliver the result through the native callbacks instead.
     */
    public static void sendUnityMessage(String gameObject, String method, String msg) throws ReflectiveOperationException {
        Class<?> unityClass = getUnityClass();
        if (unityClass == null) {
            throw new ClassNotFoundException("com.unity3d.player.UnityPlayer");
        }
        Method send = unityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        send.invoke(null, gameObject, method, msg);
    }
}
