/*
 * Hashes the IMEI with AdConfigManager.md5Hex after an emptiness check; encrypt is a second entry
 * point to the same hash.
 */
package com.fenvezo.union.util;

/**
 * Turns the device IMEI into the form the ad requests send: the lower-case hex MD5 of the IMEI
 * (the "imei" parameter of the event report and the type-1 id of the SDK check). An empty IMEI
 * gives null, which the callers send as "".
 */
public class EncryptUtils {

    public static String hashImei(String imei) {
        if (!AdUtil.isNotEmpty(imei)) {
            return null;
        }
        return AdConfigManager.md5Hex(imei);
    }

    /**
     * Gives exactly what hashImei gives, including null for an empty IMEI.
     */
    public static String encrypt(String imei) {
        return hashImei(imei);
    }
}
