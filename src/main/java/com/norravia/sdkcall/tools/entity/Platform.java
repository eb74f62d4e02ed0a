package com.norravia.sdkcall.tools.entity;

/**
 * The account platforms, by the codes of the Unity entry points. AU is the au store, passed to
 * SDKPurchase only.
 */
public enum Platform {
    DEVICE(NorraViaCommon.LOGINPLATFORM_DEVICE),
    TRANSCODE(NorraViaCommon.LOGINPLATFORM_TRANSCODE),
    TWITTER(NorraViaCommon.LOGINPLATFORM_TWITTER),
    FACEBOOK(NorraViaCommon.LOGINPLATFORM_FACEBOOK),
    YOSTAR(NorraViaCommon.LOGINPLATFORM_YOSTAR),
    GOOGLE(NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL),
    GOOGLE_PLAY(NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY),
    AU(NorraViaCommon.ACTION_AU_PAY);

    private int index;

    Platform(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
