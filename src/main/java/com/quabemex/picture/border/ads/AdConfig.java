/*
 * Process-wide ad settings held in static fields. It stores the slot code ids that AdManager and
 * AdSdkInitializer read, the switches that suppress ads, and the counters AdManager advances to
 * space out full-screen and interstitial ads.
 */
package com.quabemex.picture.border.ads;

public class AdConfig {
    private static String appId = "YOUR_APP_ID";
    private static String splash = "YOUR_SPLASH_CODE_ID";
    private static String fullVideo = "YOUR_FULL_VIDEO_CODE_ID";
    private static String full = "YOUR_FULL_CODE_ID";
    private static String banner = "YOUR_BANNER_CODE_ID";
    /**
     * Ads run only while adsEnabled is true and noAds is false; AdManager checks both before every
     * show.
     */
    public static boolean adsEnabled = true;
    public static boolean noAds = false;
    /**
     * With a frequency of 10, each shown ad is followed by 10 skipped calls, so ads appear on
     * calls 1, 12, 23 and so on.
     */
    public static int fullFrequency = 10;
    public static int videoFrequency = 10;
    /**
     * Running counters; a value of 0 means the next call shows an ad.
     */
    public static int fullCount = 0;
    public static int videoCount = 0;

    public static String getAppId() {
        return appId;
    }

    public static String getBanner() {
        return banner;
    }

    public static String getFull() {
        return full;
    }

    public static String getSplash() {
        return splash;
    }

    public static String getFullVideo() {
        return fullVideo;
    }

    public static void setAppId(String str) {
        appId = str;
    }

    public static void setBanner(String str) {
        banner = str;
    }

    public static void setFull(String str) {
        full = str;
    }

    public static void setSplash(String str) {
        splash = str;
    }

    public static void setFullVideo(String str) {
        fullVideo = str;
    }
}
