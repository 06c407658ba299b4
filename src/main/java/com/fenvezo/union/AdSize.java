/*
 * Enum of ad formats, each carrying a fixed integer code read through getValue, with separate
 * integer constants declared alongside the formats.
 */
package com.fenvezo.union;

public enum AdSize {
    Banner(1), SplashAd(2), InterstitialAd(3),NativeAd(4),FloatAd(5), VideoAd(6), NativeBanner(7), NativeInterstial(8),NativeSplashAd(9);

    private int value = 0;

    AdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final int ICON_TEXT = 256;


    public static final int IMAGE = 16;
    public static final int TEXT = 1;

}
