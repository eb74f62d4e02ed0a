package com.norravia.sdkcall.tools.entity;

/**
 * The account platforms, by the codes of the Unity entry points. AU is the au store, passed to
 * SDKPurchase only.
 */
public enum Platform {
    DEVICE(0),
    TRANSCODE(1),
    TWITTER(2),
    FACEBOOK(3),
    YOSTAR(4),
    GOOGLE(5),
    GOOGLE_PLAY(8),
    AU(100052);

    private int index;

    Platform(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
