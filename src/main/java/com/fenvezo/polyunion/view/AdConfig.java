/*
 * Collects shared constants: a check server address, a manifest key, ad type codes, per-source SDK
 * codes, native interaction and image layouts, reward video orientation, splash styles and
 * placeholder names for tracking URLs.
 */
package com.fenvezo.polyunion.view;

public class AdConfig {
    public static final String AD_CHECK_SERVER="https://ads.fenvezo.com.cn/sdkcheck.shtml";

    public static final String APPID_MANIFEST = "FENVEZO_POLY_APPID";

    //广告类型
    public static final int    AD_TYPE_BANNER      =    20151018;
    public static final int    AD_TYPE_SPLASH      =    20151019;
    public static final int    AD_TYPE_INTERSTITIAL=    20151020;
    public static final int    AD_TYPE_REWARDVIDEO =    20151021;
    public static final int    AD_TYPE_NATIVEVIDEO =    20151022;
    public static final int    AD_TYPE_FASTSPLASH  =    20151029;
    public static final int    AD_TYPE_NATIVEINTERSTIAL  =    20151030;//原生插页
    public static final int    AD_TYPE_NATIVEBANNER      =    20151031;//原生banner

    /**
     * An AdErrorTracker's sdkSource defaults to -1, which matches none of these codes.
     */
    public static final int    SDK_SOURCE_FENVEZO     =0;//自家广告
    public static final int    SDK_SOURCE_BAIDU     =32;
    public static final int    SDK_SOURCE_OAD       =30;
    public static final int    SDK_SOURCE_GDT       =34;
    public static final int    SDK_SOURCE_TOUTIAO   =57;
    public static final int    SDK_SOURCE_SOUGOU   =35;
    /**
     * Ways a native ad acts on a click, numbered from 1 to 4.
     */
    public static final int    NATIVE_INTERACTION_TYPE_LANDINGPAGE=1;
    public static final int    NATIVE_INTERACTION_TYPE_DOWNLOAD=2;
    public static final int    NATIVE_INTERACTION_TYPE_DEEPLINK=3;
    public static final int    NATIVE_INTERACTION_TYPE_CALL=4;

    /**
     * Native ad image layouts, told apart by image count and size.
     */
    public static final int   NATIVEAD_IMG_TYPE_BIGIMG =1;
    public static final int   NATIVEAD_IMG_TYPE_SMALLIMG =2;
    public static final int   NATIVEAD_IMG_TYPE_THREEIMG =3;

    /**
     * Orientation values for a reward video screen.
     */
    public static final int    REWARD_VIDEO_SCREEN_VERTICAL =1;
    public static final int    REWARD_VIDEO_SCREEN_HORIZONTAL =2;


    /**
     * Splash styles for one source, numbered 4 to 7 rather than from 1.
     */
    public static final int   SOUGOU_SPLASH_NORMAL =4;
    public static final int   SOUGOU_SPLASH_VERTICAL =5;
    public static final int   SOUGOU_SPLASH_DOWNLOAD_BIGIMG =6;
    public static final int   SOUGOU_SPLASH_DOWNLOAD =7;

    //track url macro替换
    public static final String TRACK_URL_ANDROIDID="androidid_sub";
    public static final String TRACK_URL_CHIPID="chipid_sub";
    public static final String TRACK_URL_MAC="mac_sub";
    public static final String TRACK_URL_IMEI="imei_sub";

}
